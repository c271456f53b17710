/*
 * Builds byte frames for an LED control card, each starting with the four octets of the target
 * IPv4 address, a two-byte little-endian length, two zero bytes, then the handshake bytes 0x68
 * 0x32, a card number, a command code and a priority byte, then the payload and a two-byte
 * little-endian additive checksum. Many query and setting methods only fill a payload and hand it
 * to package_control_last. packageFileByte, packageByte, package_control_old and instant_package
 * wrap content in other header layouts, while formatCard, closeApp, openApp and writeFile assemble
 * their frames inline. No state is kept, and each call returns a new array.
 */
package com.solnetia.ledcenter3.protocol;

import android.text.format.Time;

import java.util.Calendar;

/**
 * 控制帧组包
 */
public class ControlGetProtocol {

    //格式化控制卡
    public static byte[] formatCard(String ipAddress) {
        // The address must be a dotted IPv4 string with at least four parts, or indexing throws.
        // Each part is parsed as decimal and only its low byte is kept, so "192" is stored as the
        // byte 0xC0 (signed -64).
        String[] ip_temp = ipAddress.split("\\.");
        byte[] to_send = new byte[16];
        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);
        //包长度
        to_send[4] = 0x08;
        // The length 8 counts the bytes from index 8 to the end: six header bytes plus two
        // checksum bytes. The high length byte and the two reserved bytes are zero.
        to_send[5] = 0;
        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = 1;
        to_send[11] = 0x26;//命令代码
        to_send[12] = 0x01;// 优先级
        to_send[13] = 0x01;
        // Every summed byte is below 0x80, so the unmasked signed sum matches the unsigned one:
        // 0x68+0x32+1+0x26+1+1 = 195 = 0xC3, giving checksum bytes C3 00.
        int wcheck = 0;
        //[8~13]累加得到校验码
        for (int i = 0; i < 6; i++) {
            wcheck += to_send[i + 8];
        }
        to_send[14] = (byte) (wcheck & 0xFF);
        to_send[15] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);
        return to_send;
    }

    //获取终端类型与软件版本信息
    public static byte[] get_version(String ipAddress) {
        // An empty payload yields a 15-byte frame. Its checksum is 0x68+0x32+0xFF+0x4B+0x01 = 485
        // = 0x1E5, stored as E5 01.
        return ControlGetProtocol.package_control_last((byte) 0x4B,
                new byte[]{}, ipAddress);
    }
    //获取控制卡亮度等级
    public static byte[] get_bright(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x46,
                new byte[]{}, ipAddress);
    }


    //获取当前显示的节目号和画质等级
    public static byte[] getProgramNo(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x70,
                new byte[]{}, ipAddress);
    }

    //获取字库文件夹路径
    public static byte[] getFontLibrary(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x70,
                new byte[]{}, ipAddress);
    }

    //获取系统时间与校准周期
    public static byte[] get_time(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x47,
                new byte[]{}, ipAddress);
    }

    //设置终端系统时间与校准周期
    public static byte[] set_time(int set_type, String ipAddress, int year, int month, int day, int hour, int minute,
                                  int second, int week) {
        // The payload is a zero byte followed by second, minute, hour, weekday, day, month and the
        // year offset from 2000, one byte each.
        byte[] time_temp = new byte[8];
        Calendar ca = Calendar.getInstance();
        // 同步到当前
        if (set_type == 1) {
            // A set_type of 1 discards every date and time argument and uses the device's current
            // local clock instead.
            year = ca.get(Calendar.YEAR);// 年份
            // Calendar.MONTH is zero-based, so January (0) becomes 1.
            month = ca.get(Calendar.MONTH) + 1;// 月份
            day = ca.get(Calendar.DATE);
            hour = ca.get(Calendar.HOUR_OF_DAY);
            minute = ca.get(Calendar.MINUTE);
            second = ca.get(Calendar.SECOND);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives 0 for
            // Sunday through 6 for Saturday.
            week = ca.get(Calendar.DAY_OF_WEEK) - 1;
            year = year - 2000;
        } else {
            // Callers pass a full four-digit year. Only the offset from 2000 is kept, and it must
            // fit in one byte.
            year = year - 2000;
        }

        time_temp[0] = 0;
        time_temp[1] = (byte) second;
        time_temp[2] = (byte) minute;
        time_temp[3] = (byte) hour;
        time_temp[4] = (byte) week;
        time_temp[5] = (byte) day;
        time_temp[6] = (byte) month;
        time_temp[7] = (byte) year;
        // The command is the same 0x47 used by get_time. The eight-byte payload is what separates
        // this request from the empty query.
        return ControlGetProtocol.package_control_last((byte) 0x47,
                time_temp, ipAddress);
    }

    //设置终端的开关屏状态
    public static byte[] set_screen_open(int off_or_on, int o1, int o2, int o3, int o4, String ipAddress) {
        byte[] screen_open = new byte[7];
        screen_open[0] = 0;
        // Off (0) forces all four bytes to 0xFF whatever was passed. Any other value sends o1..o4
        // as given, truncated to their low byte.
        if (off_or_on == 0) {
            o1 = 0xFF;
            o2 = 0xFF;
            o3 = 0xFF;
            o4 = 0xFF;
        }
        screen_open[1] = (byte) o1;
        screen_open[2] = (byte) o2;
        screen_open[3] = (byte) o3;
        screen_open[4] = (byte) o4;
        screen_open[5] = 0;
        screen_open[6] = 0;

        // The command 0x45 is shared with read_screen_open, which sends it with an empty payload.
        return ControlGetProtocol.package_control_last((byte) 0x45,
                screen_open, ipAddress);
    }




    //播放器选择效果
    public static byte[] select_play_screen(String ipAddress,String[] program) {
        // The payload is a fixed 20 bytes: area/program byte 0x08, a zero, the entry count, then
        // one byte per entry from index 3. At most 17 entries fit. Unused trailing bytes stay zero
        // but are still sent, because the length covers all 20.
        byte[] package_content = new byte[20];
        package_content[0] = 0x08;// 区域节目号
        package_content[1] = (byte) 0x00;
        package_content[2] = (byte) program.length;// 修改项数
        for(int i=0;i < program.length;i ++) {
            // Each entry is parsed as a decimal integer and its low byte is kept.
            package_content[i + 3] = (byte) Integer.parseInt(program[i]);// 播放类型
        }
        // packageFileByte always writes 0x7B as the command code. The sub-command (8 here) travels
        // as the first payload byte.
        byte[] to_send = ControlGetProtocol.packageFileByte(package_content,(byte) 0x08, ipAddress)  ;

        return to_send;

    }


    //退出播放器选择效果
    public static byte[] exit_paly_screen(String ipAddress) {
        // A one-byte payload carries sub-command 6. Save uses 7 and select uses 8.
        byte[] package_content = new byte[]{0x06};// 子命令
        byte[] to_send = ControlGetProtocol.packageFileByte(package_content,(byte) 0x06, ipAddress)  ;

        return to_send;

    }

    //保存播放器选择效果
    public static byte[] save_play_screen(String ipAddress) {
        byte[] package_content = new byte[]{0x07};// 子命令
        byte[] to_send = ControlGetProtocol.packageFileByte(package_content,(byte) 0x07, ipAddress)  ;

        return to_send;

    }

    //播放器获取选择效果
    public static byte[] read_screen_open(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x45,
                new byte[]{}, ipAddress);
    }


    /**
     * Returns an empty array and builds no frame.
     */
    public static byte[] call_all_card() {
        return new byte[]{};
    }

    //------------------------------------------------LPP----------------------------------------------------------------------------------------
    //设置亮度
    public static byte[] set_bright(int[] chrominance, String ipAddress) {
        // The payload is a zero byte followed by 24 level bytes. chrominance must hold at least 24
        // entries or indexing throws.
        byte[] content_tmp = new byte[25];
        content_tmp[0] = 0;
        int i = 0;
        for (i = 0; i < 24; i++) {
            // An entry of -1 is sent as 0x20. Any other value is sent as its low byte.
            if (-1 == chrominance[i])
                content_tmp[i + 1] = 0x20;
            else
                content_tmp[i + 1] = (byte) chrominance[i];
        }
        return ControlGetProtocol.package_control_last((byte) 0x46,
                content_tmp, ipAddress);
    }

    //控制帧打包
    public static byte[] package_control_last(byte command, byte[] package_content, String ip) {
        // The frame is n+15 bytes: 8 addressing bytes, 5 header bytes, the n payload bytes and 2
        // checksum bytes.
        String[] ip_temp = ip.split("\\.");
        byte[] to_send = new byte[package_content.length + 15];
        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);
        // The length 7+n counts from the handshake to the end of the frame, e.g. 7 for an empty
        // payload.
        to_send[4] = (byte) ((7 + package_content.length) & 0xFF);
        to_send[5] = (byte) (((7 + package_content.length) & 0xFF00) >> 8 & 0xFF);
        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = (byte) 0xFF;
        //应用层命令代码
        to_send[11] = command;
        to_send[12] = 0x01;// 优先级
        for (int i = 0; i < package_content.length; i++) {
            to_send[i + 13] = package_content[i];
        }
        int wcheck = 0;
        // The sum covers indices 8 through 12+n (header plus payload). Each byte is masked to
        // unsigned first, and only the low 16 bits are kept.
        for (int i = 0; i < 5 + package_content.length; i++) {
            wcheck += ((int) to_send[i + 8]) & 0x000000FF;
        }
        // 低位midx工作码
        to_send[13 + package_content.length] = (byte) (wcheck & 0xFF);
        to_send[14 + package_content.length] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);

        return to_send;
    }

    //单色旧协议pc
    public static byte[] package_control_old(byte command, byte[] package_content, String ip) {
        // The frame is n+21 bytes. The outer command is fixed at 123 (0x7B). The command argument
        // is placed at index 17, after an inner length 1+n at indices 13..14 and two zero bytes.
        String[] ip_temp = ip.split("\\.");
        byte[] to_send = new byte[package_content.length + 21];
        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);
        to_send[4] = (byte) ((12 + package_content.length) & 0xFF);
        to_send[5] = (byte) (((12 + package_content.length) & 0xFF00) >> 8 & 0xFF);
        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = 1;
        to_send[11] = 123;//	命令代码
        to_send[12] = 1;// 优先级
        to_send[13] = (byte) ((1 + package_content.length) & 0xFF);
        to_send[14] = (byte) (((1 + package_content.length) & 0xFF00) >> 8 & 0xFF);
        to_send[15] = 0;
        to_send[16] = 0;
        to_send[17] = command;
        for (int i = 0; i < package_content.length; i++) {
            to_send[i + 18] = package_content[i];
        }
        int wcheck = 0;
        // The checksum covers 10+n bytes, indices 8 through 17+n, which includes the inner header
        // and the command byte.
        for (int i = 0; i < 10 + package_content.length; i++) {
            wcheck += ((int) to_send[i + 8]) & 0x000000FF;
        }

        // 低位midx工作码
        to_send[18 + package_content.length] = (byte) (wcheck & 0xFF);
        to_send[19 + package_content.length] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);
        return to_send;
    }

    /*
     * ----------------------------------------------------------------------------------------------
     * ----------------------------------------new lpp------------------------------------------------
     * ----------------------------------------------------------------------------------------------
     */

    //查询lpp当前所在页面
    public static byte[] getSpecialInfoScreen(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x72,
                new byte[]{}, ipAddress);
    }

    //查询当前的节目号
    public static byte[] openLppFile(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x35,
                new byte[]{}, ipAddress);
    }

    //切换节目

    public static byte[] openFile(String ipAddress, String fileName) {
        // The payload is the open mode "rb", a zero, the name bytes, and a zero terminator at
        // index n+3. getBytes uses the platform default charset, so n is counted in encoded bytes.
        byte[] name = fileName.getBytes();
        byte[] content = new byte[name.length + 4];
        content[0] = 0x72;// 打开方式 "rb"
        content[1] = 0x62;
        content[2] = 0;
        content[content.length-1] = 0;
        System.arraycopy(name, 0, content, 3, name.length);
        return ControlGetProtocol.package_control_last((byte) 0x35,
                content, ipAddress);
    }


    //固件挂载成功，过段时间查询的指令
    public static byte[] getFileInfo(String ipAddress, int channel) {
        return ControlGetProtocol.package_control_last((byte) 0x37,
                new byte[]{}, ipAddress);
    }

    //读取文件内容
    public static byte[] readFileContent(String ipAddress, int index, int length) {
        return ControlGetProtocol.package_control_last((byte) 0x36,
                new byte[]{}, ipAddress);
    }

    //格式化分区
    public static byte[] formatUserDisk(String ipAddress) {
        return ControlGetProtocol.package_control_last((byte) 0x26,
                new byte[]{}, ipAddress);
    }

    public static byte[] startApp(String ipAddress) {


        return new byte[]{};
    }

    //关闭应用
    public static byte[] closeApp(String ipAddress, int id) throws Exception {


        // The frame is a fixed 18 bytes with length 10. The application id goes at indices 13..14,
        // byte 15 is zero, and the checksum covers indices 8..15.
        byte[] content = new byte[18];

        String[] ip_temp = ipAddress.split("\\.");
        //IP地址
        content[0] = (byte) Integer.parseInt(ip_temp[0]);
        content[1] = (byte) Integer.parseInt(ip_temp[1]);
        content[2] = (byte) Integer.parseInt(ip_temp[2]);
        content[3] = (byte) Integer.parseInt(ip_temp[3]);
        //包长度
        content[4] = (byte) (10 & 0xFF);
        content[5] = (byte) ((10 & 0xFF00) >> 8 & 0xFF);
        content[6] = 0x00;
        content[7] = 0x00;
        //握手码
        content[8] = 0x68;
        content[9] = 0x32;
        content[10] = (byte) 0xFF;//接收卡号 0xFF表示广播

        content[11] = 0x52;//命令代码
        content[12] = 0x01;//优先级
        content[13] = (byte) (id & (0xff));
        // Only the low 16 bits of id are sent. Bits above them are dropped.
        content[14] = (byte) ((id & (0xff << 8)) >> 8);

        content[15] = 0x00;


        int wcheck = 0;
        //高位midx工作码 [8~15]累加得到
        for (int i = 0; i < 8; i++) {
            wcheck += content[i + 8] & 0xFF;
        }
        content[16] = (byte) (wcheck & 0xFF);
        content[17] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);

        return content;
    }

    //打开应用
    public static byte[] openApp(String ipAddress, String name, int appid) {

        // remainData (14+n bytes) holds the mode "wb", the start time as hour, minute, second,
        // year minus 2000, month and day, a zero, the four-byte little-endian appid, the name, and
        // a trailing zero.
        byte[] content = name.getBytes();

        byte[] remainData = new byte[14 + content.length];


        Time t = new Time();
        t.setToNow();

        int year = t.year;
        // Time.month is zero-based, which is why it is incremented when stored.
        int month = t.month;
        int day = t.monthDay;
        int hour = t.hour;
        int min = t.minute;
        int sec = t.second;
        //打开方式 "wb"
        remainData[0] = 0x77;
        remainData[1] = 0x62;
        //打开APP时，输入打开APP的启动时间
        remainData[2] = (byte) hour;
        remainData[3] = (byte) min;
        remainData[4] = (byte) sec;
        remainData[5] = (byte) (year - 2000);// 年份减2000
        remainData[6] = (byte) (month + 1); // 表示月
        remainData[7] = (byte) day;// 表示日
        remainData[8] = 0x00;



        remainData[9] = (byte) (appid & (0xff));
        remainData[10] = (byte) ((appid & (0xff << 8)) >> 8);
        remainData[11] = (byte) ((appid & (0xff << 16)) >> 16);
        remainData[12] = (byte) ((appid & (0xff << 24)) >> 24);



        for (int i = 0; i < content.length; i++) {
            remainData[i + 13] = content[i];
        }
        remainData[remainData.length - 1] = 0;


        // Adding 7 bytes makes room for the 5 header bytes in front and the 2 checksum bytes at
        // the end.
        byte[] remainData2 = new byte[remainData.length + 7];

        remainData2[0] = 0x68;
        remainData2[1] = 0x32;
        remainData2[2] = (byte) 0xFF;
        remainData2[3] = 0x50;
        remainData2[4] = 0x01;
        for (int i = 0; i < remainData.length; i++) {
            remainData2[i + 5] = remainData[i];
        }
        int c2 = 0;
        // The loop also covers the two checksum slots, but they are still zero at this point, so
        // the sum equals header plus payload.
        for (int i = 0; i < remainData2.length; i++) {
            c2 += remainData2[i] & 0xFF;
        }

        remainData2[remainData.length + 5] = (byte) (c2 & 0xFF);
        remainData2[remainData.length + 6] = (byte) (((c2 & 0xFF00) >> 8) & 0xFF);


        byte[] sendData = new byte[remainData2.length + 8];

        String[] ip_temp = ipAddress.split("\\.");
        //IP地址
        sendData[0] = (byte) Integer.parseInt(ip_temp[0]);
        sendData[1] = (byte) Integer.parseInt(ip_temp[1]);
        sendData[2] = (byte) Integer.parseInt(ip_temp[2]);
        sendData[3] = (byte) Integer.parseInt(ip_temp[3]);
        //包长度
        sendData[4] = (byte) (((7 + remainData.length)) & 0xFF);
        sendData[5] = (byte) ((((7 + remainData.length)) & 0xFF00) >> 8 & 0xFF);
        sendData[6] = 0x00;
        sendData[7] = 0x00;

        for (int i = 0; i < remainData2.length; i++) {
            sendData[i + 8] = remainData2[i];
        }
        return sendData;
    }

    //写文件
    public static byte[] writeFile(String ipAddress, byte[] data, int count) {
        //-------------------命令包帧-----------------------------
        byte[] command = new byte[6 + data.length];
        //数据包长度
        command[0] = (byte) (data.length & (0xff));
        // The data length and the packet number (count) are each stored as 16-bit little-endian
        // values, so values above 65535 wrap.
        command[1] = (byte) ((data.length & (0xff << 8)) >> 8);
        //包序号
        command[2] = (byte) (count & (0xff));
        command[3] = (byte) ((count & (0xff << 8)) >> 8);

        // Every data block carries the fixed bytes 0x00 0x02 ahead of its data.
        command[4] = 0x00;
        command[5] = 0x02;
        //数据块
        for (int i = 0; i < data.length; i++) {
            command[6 + i] = data[i];
        }
        //---------------------头帧----------------------------
        byte[] remainData2 = new byte[command.length + 7];
        //握手码 0x68 0x32
        remainData2[0] = 0x68;
        remainData2[1] = 0x32;
        //发送卡号 0xff为广播
        remainData2[2] = (byte) 0xFF;
        //命令码
        remainData2[3] = 0x51;
        //优先级
        remainData2[4] = 0x01;

        //复制命令包
        for (int i = 0; i < command.length; i++) {
            remainData2[i + 5] = command[i];
        }


        //取校验码
        int c2 = 0;
        // The last two slots are excluded, so the checksum covers header, block header and data
        // but not itself.
        for (int i = 0; i < remainData2.length - 2; i++) {
            c2 += remainData2[i] & 0xFF;
        }

        remainData2[command.length + 5] = (byte) (c2 & 0xFF);
        remainData2[command.length + 6] = (byte) (((c2 & 0xFF00) >> 8) & 0xFF);

        //---------------------------------------------------------------
        byte[] sendData = new byte[remainData2.length + 8];

        String[] ip_temp = ipAddress.split("\\.");
        //IP地址
        sendData[0] = (byte) Integer.parseInt(ip_temp[0]);
        sendData[1] = (byte) Integer.parseInt(ip_temp[1]);
        sendData[2] = (byte) Integer.parseInt(ip_temp[2]);
        sendData[3] = (byte) Integer.parseInt(ip_temp[3]);
        //包长度
        sendData[4] = (byte) ((remainData2.length) & 0xFF);
        sendData[5] = (byte) ((remainData2.length & 0xFF00) >> 8 & 0xFF);
        sendData[6] = 0x00;
        sendData[7] = 0x00;

        for (int i = 0; i < remainData2.length; i++) {
            sendData[i + 8] = remainData2[i];
        }

        return sendData;
    }


    //通用打包
    public static byte[] packageFileByte(byte[] package_content, byte command, String ip) {
        String[] ip_temp = ip.split("\\.");
        // The buffer is always 100 bytes, so payloads of at most 81 bytes fit (17+n+2 ≤ 100).
        // Bytes past the checksum stay zero and are returned too, so the frame's real extent is
        // given by the length field 11+n.
        byte[] to_send = new byte[100];
        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);
        to_send[4] = (byte) ((11 + package_content.length) & 0xFF);
        to_send[5] = (byte) (((11 + package_content.length) & 0xFF00) >> 8 & 0xFF);
        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = (byte) 0xFF;
        to_send[11] = 0x7B;//命令代码
        to_send[12] = 0x01;// 优先级
        // The inner payload length n goes at indices 13..14, followed by two zero bytes before the
        // payload at index 17.
        to_send[13] = (byte) (package_content.length & 0xFF);
        to_send[14] = (byte) (((package_content.length & 0xFF00) >> 8) & 0xFF);
        to_send[15] = 0;
        to_send[16] = 0;

        for (int i = 0; i < package_content.length; i++) {
            to_send[i + 17] = package_content[i];
        }

        int wcheck = 0;
        int last = 17 + package_content.length;
        // For the one-byte payload {6}, the sum is 0x68+0x32+0xFF+0x7B+1+1+6 = 540 = 0x21C, stored
        // as 1C 02.
        for (int i = 8; i < last; i++) {
            wcheck += ((int) to_send[i]) & 0x000000FF;
        }
        // 低位midx工作码
        to_send[last] = (byte) (wcheck & 0xFF);
        to_send[last + 1] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);

        return to_send;
    }


    public static byte[] packageByte(byte[] package_content, byte command, String ip) {
        String[] ip_temp = ip.split("\\.");
        // The buffer is always 60 bytes, so payloads of at most 45 bytes fit. The layout otherwise
        // matches package_control_last, except that zero padding follows the checksum.
        byte[] to_send = new byte[60];
        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);
        to_send[4] = (byte) ((7 + package_content.length) & 0xFF);
        to_send[5] = (byte) (((7 + package_content.length) & 0xFF00) >> 8 & 0xFF);
        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = (byte) 0xFF;
        to_send[11] = command;//命令代码
        to_send[12] = 0x01;// 优先级

        for (int i = 0; i < package_content.length; i++) {
            to_send[i + 13] = package_content[i];
        }

        int wcheck = 0;
        int last = 13 + package_content.length;
        for (int i = 8; i < last; i++) {
            wcheck += to_send[i] & 0xFF;
        }
        // 低位midx工作码
        to_send[last] = (byte) (wcheck & 0xFF);
        to_send[last + 1] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);

        return to_send;
    }

    //即时打包
    public static byte[] instant_package(String ip_address, byte[] package_content) {
        String[] ip_temp = ip_address.split("\\.");

        // The frame is n+21 bytes: command 0x74, priority byte 0x11, four zero bytes at indices
        // 13..16, the content length at 17..18, and the content from index 19.
        byte[] to_send = new byte[package_content.length + 21];

        to_send[0] = (byte) Integer.parseInt(ip_temp[0]);
        to_send[1] = (byte) Integer.parseInt(ip_temp[1]);
        to_send[2] = (byte) Integer.parseInt(ip_temp[2]);
        to_send[3] = (byte) Integer.parseInt(ip_temp[3]);

        to_send[4] = (byte) ((13 + package_content.length) & 0xFF);
        to_send[5] = (byte) (((13 + package_content.length) & 0xFF00) >> 8 & 0xFF);

        to_send[6] = 0;
        to_send[7] = 0;
        to_send[8] = 0x68;// 握手码
        to_send[9] = 0x32;// 握手码
        to_send[10] = (byte) 0xFF;
        //应用层命令代码
        to_send[11] = 0x74;
        to_send[12] = 0x11;// 优先级
        //数据表示字节
        to_send[13] = 0;
        to_send[14] = 0;
        to_send[15] = 0;
        to_send[16] = 0;

        to_send[17] = (byte) ((package_content.length) & 0xFF);
        to_send[18] = (byte) ((package_content.length & 0xFF00) >> 8 & 0xFF);
        //即时内容
        for (int i = 0; i < package_content.length; i++) {
            to_send[i + 19] = package_content[i];
        }

        int wcheck = 0;
        // The loop stops two bytes short of the end, so the two checksum slots are not summed.
        for (int i = 8; i < to_send.length - 2; i++) {
            wcheck += ((int) to_send[i]) & 0x000000FF;
        }

        // 低位midx工作码
        to_send[19 + package_content.length] = (byte) (wcheck & 0xFF);
        to_send[20 + package_content.length] = (byte) (((wcheck & 0xFF00) >> 8) & 0xFF);

        return to_send;
    }

}
