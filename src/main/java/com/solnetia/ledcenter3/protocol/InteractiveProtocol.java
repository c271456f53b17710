/*
 * Builds the byte frames sent to a device, each starting with an 8-byte header: four address bytes
 * parsed from a dotted string, a little-endian count of the bytes that follow, and two zero bytes.
 * packageByte wraps a command byte and payload in a 0x68 0x32 0xFF frame with a two-byte checksum,
 * and the open, write, start and close builders lay out their payloads and delegate to it.
 * getMutilByte assembles its own inner frame, with a different third byte and sequence fields, and
 * then adds the same header.
 */
package com.solnetia.ledcenter3.protocol;

import android.text.format.Time;

/**
 * 通信协议，组包发送数据
 */
public class InteractiveProtocol {

    // 组包
    public static byte[] packageByte(byte[] info, byte cmd,String ip)
    {
        // The frame is 8 header bytes, 3 frame bytes, the command, 0x01, the payload and 2
        // checksum bytes, hence 15 plus the payload length.
        byte[] data = new byte[15 + info.length];
        // The address string must have four dot-separated decimal parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and
        // values above 255 keep only their low byte.
        String[] ips = ip.split("\\.");
        data[0] = (byte) Integer.parseInt(ips[0]);
        data[1] = (byte) Integer.parseInt(ips[1]);
        data[2] = (byte) Integer.parseInt(ips[2]);
        data[3] = (byte) Integer.parseInt(ips[3]);

        // Counts the bytes after the 8-byte header: 3 frame bytes, the command, 0x01, the payload
        // and 2 checksum bytes.
        int len = 7 + info.length;
        data[4] = (byte) (len & 0x00FF);
        data[5] = (byte) ((len & 0x00FF00)>>8 & 0x00FF);
        data[6] = 0x00;
        data[7] = 0x00;

        data[8] = 0x68;
        data[9] = 0x32;
        data[10] = (byte) 0xFF;

        data[11] = cmd;
        data[12] = (byte) 0x01;
        for (int i = 0; i < info.length; i++) {
            data[13 + i] = info[i];
        }
        // 计算校验和
        int sum = 0;
        // Sums, as unsigned values, the bytes from the frame head at index 8 to the last payload
        // byte. With an empty payload and command 0xFE the sum is 0x68+0x32+0xFF+0xFE+0x01 =
        // 0x298, stored as 0x98 then 0x02; only the low 16 bits are kept.
        for (int i = 0 ; i < info.length + 5 ; i++ ){
            sum += (data[8 + i]& 0xFF) ;
        }
        // 将校验和写到Sum检验,计算出的校验和为2byte
        data[13 + info.length] = (byte) (sum & 0x00FF);
        data[14 + info.length] = (byte) ((sum & 0xFF00)>>8 & 0x00FF);
        // 返回的是一个byte数组
        return data;
    }

    // 开始App
    public static byte[] startApp(String ip){
        // Command 0xFE with no payload gives a 15-byte frame.
        return packageByte(new byte[]{}, (byte) (0xFE),ip);
    }
    // 关闭App
    public static byte[] closeApp(String ip,int sum) throws Exception{
        return packageByte(new byte[]{},  (byte) (0x33),ip);
    }

    /**
     * 二级协议，打开APP 0x30
     **/
    public static byte[] openApp(String ip,String filename,int len){
        // The name is encoded with the platform default charset. Its byte count, not its character
        // count, sizes the payload: 13 fixed bytes, the name, and a terminating zero.
        byte[] filenameByte = filename.getBytes();
        byte[] source = new byte[14+filenameByte.length];
        Time t=new Time();
        t.setToNow();  // 取得系统时间。

        int year = t.year;
        int month = t.month;
        int date = t.monthDay;
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;
        // 写入指令头以及时间
        int i = 0;
        source[i++] = 0x77;
        source[i++] = 0x62;
        source[i++] = (byte) hour;
        source[i++] = (byte) minute;
        source[i++] = (byte) second;
        // Only the year minus 2000 is sent, in a single byte.
        source[i++] = (byte) (year - 2000);
        // Time.month counts from 0, so one is added to send months 1 to 12.
        source[i++] = (byte) (month+1);
        source[i++] = (byte) date;
        // 版本号
        source[i++] = (byte) 0x00;

        // The length is sent little-endian in four bytes, lowest byte first.
        source[i++] = (byte) (len & 0x00FF);
        source[i++] = (byte) ((len & 0x00FF00)>>8 & 0x00FF);
        source[i++] = (byte) ((len & 0x00FF0000)>>16 & 0x00FF);
        source[i++] = (byte) ((len & 0xFF000000)>>24 & 0x00FF);

        // 写入文件名，以0结尾
        for (int j = 0; j < filenameByte.length; j++) {
            source[i+j]  = filenameByte[j];
        }
        // i is still 13 here because the copy loop indexes with i+j without advancing i.
        source[i+filenameByte.length]  = 0;
        return packageByte(source,  (byte) (0x30),ip);
    }

    /**
     * 二级协议，写入文件数据 0x32
     **/
    public static byte[] writeFile(String ip,byte[] buffer){
        // Two length bytes precede the data. A 512-byte chunk gives 0x00 0x02 and, after
        // packaging, a 529-byte frame.
        byte[] source = new byte[2+buffer.length];

        int len = buffer.length;
        source[0] = (byte) (len & 0x00FF);
        source[1] = (byte) ((len & 0x00FF00)>>8 & 0x00FF);
        for (int i = 0; i < buffer.length; i++) {
            source[2 + i] = buffer[i];
        }
        return packageByte(source,  (byte) (0x32),ip);
    }

    /**
     * 二级协议，多包数据 0x7B
     **/
    public static byte[] getMutilByte(String ip,byte[] buffer,int sourceindex,int total) throws Exception{
        // The inner frame is 9 fixed bytes, the data and 2 checksum bytes, built here rather than
        // through packageByte.
        byte[] source = new byte[2+buffer.length+9];
        // 帧头
        source[0] = 0x68;
        source[1] = 0x32;
        // 从机id
        source[2] = 0x01;
        // 命令ID
        source[3] = 0x7B;

        source[4] = 0x01;
        // 内容长度 2Byte 小端模式
        source[5] = (byte) (buffer.length & 0x00FF);
        source[6] = (byte) ((buffer.length & 0x00FF00)>>8 & 0x00FF);
        // 当前序号 1Byte
        source[7] = (byte) sourceindex;
        // 总数减1 1Byte
        source[8] = (byte) (total-1);
        for(int i = 0;i < buffer.length; i++){
            source[9+i] = buffer[i];
        }
        int sum = 0;
        // Sums all inner-frame bytes except the last two, which are the checksum slots and are
        // still zero.
        for (int i = 0 ; i < source.length-2 ; i++ ){
            sum += (source[i] & 0xFF) ;
        }
        // Sum检验,为2byte
        source[9 + buffer.length] = (byte) (sum & 0x00FF);
        source[10 + buffer.length] = (byte) ((sum & 0xFF00)>>8 & 0x00FF);

        // Prepends the same 8-byte address and length header that packageByte writes, so the
        // result is 19 bytes longer than the data.
        byte[] data = new byte[source.length+8];
        String[] ips = ip.split("\\.");
        data[0] = (byte) Integer.parseInt(ips[0]);
        data[1] = (byte) Integer.parseInt(ips[1]);
        data[2] = (byte) Integer.parseInt(ips[2]);
        data[3] = (byte) Integer.parseInt(ips[3]);

        int len = source.length;
        data[4] = (byte) (len & 0x00FF);
        data[5] = (byte) ((len & 0x00FF00)>>8 & 0x00FF);
        data[6] = 0x00;
        data[7] = 0x00;
        for (int i = 0; i < source.length; i++) {
            data[8 + i] = source[i];
        }
        return data;
    }



}
