/*
 * Converts LED program files between a scrambled binary record format and a JSON string, and back
 * from tree nodes. Every record is a two-byte little-endian length followed by that many bytes
 * XORed with a key derived from the length by makeKey; XOR is its own inverse, so dataScamble both
 * scrambles and unscrambles. The readers skip a 20-byte header, decode each record as GBK, treat
 * bracketed records as tags and key=value records as fields, and nest them into screen, programs,
 * areas and actors with StringBuilders that are flushed when a sibling or parent tag opens.
 * writeLPL walks ProgramNode, WindowNode and ItemNode in that nesting and turns each into records
 * through getNodeData or its rich and formatted-text variants. It then concatenates them behind a
 * 20-byte header carrying LPL_VERSION.
 */
package com.solnetia.ledcenter3.protocol;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;

import com.solnetia.ledcenter3.protocol.domain.ColorSelect;
import com.solnetia.ledcenter3.treeview.node.ItemNode;
import com.solnetia.ledcenter3.treeview.node.ProgramNode;
import com.solnetia.ledcenter3.treeview.node.ScreenNode;
import com.solnetia.ledcenter3.treeview.node.WindowNode;
import com.solnetia.ledcenter3.utils.StringUtil;
import com.solnetia.ledcenter3.view.HtmlTagHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.solteto.HtmlParser;

/**
 * 描述：lpl文件读写
 */

public class LPLFileUtil {

    /**
     * Written as the single byte at offset 16 of the header that writeLPL builds; 110 fits in a
     * signed byte without wrapping.
     */
    private static final int LPL_VERSION = 110;

    /**
     * 读取lpl文件
     * @param bytes lpl节目文件数据  注意前20字节为文件头
     * @return json字符串
     */
    public static String readLPL(byte[] bytes){
        // Works in two passes over one shared index: the first loop fills the screen object until
        // the first closing tag, and the second loop builds programs, areas and actors from the
        // records that follow. Any exception, such as a length prefix that runs past the end of
        // the array inside dataScamble, makes the method return null rather than partial JSON.
        try {
            int index = 20;//前面20字节为文件头  不解析

            int length = bytes.length;

            StringBuilder screen = new StringBuilder();

            // Example: the length bytes 0x05 0x00 give stringLength 5 and key 5, and the next five
            // bytes are each XORed with 5 to recover the text.
            while (length - index > 0) {
                int i1 = bytes[index++] & 0xFF;
                int i2 = bytes[index++] & 0xFF;
                int stringLength = i1 + (i2 << 8);
                byte b = makeKey(stringLength);
                // The index is moved past the payload before unscrambling, so the payload starts
                // at index - stringLength here.
                index += stringLength;

                //解密
                byte[] encryptionData = dataScamble(bytes, b, stringLength, index - stringLength);

                String encryptionStr = new String(encryptionData, "gbk");

                // Here the first closing tag ends the screen's own fields; the screen's children
                // follow after it, so the programs array is opened and the loop stops with index
                // at the next record.
                if (encryptionStr.startsWith("[/")) {
                    screen.append("\"programs\":[");
                    break;
                } else if (encryptionStr.startsWith("[")) {
                    screen.append("{");
                } else {
                    // split drops trailing empty strings, so "NAME=" yields one part and writes
                    // null, and "A=B=C" yields three parts and also writes null. Example:
                    // "WIDTH=64" appends "WIDTH":"64", to the screen.
                    String[] split = encryptionStr.split("=");
                    screen.append("\"");
                    screen.append(split[0]);
                    screen.append("\":");
                    if (split.length == 2) {
                        screen.append("\"");
                        screen.append(split[1]);
                        screen.append("\"");
                    } else {
                        screen.append("null");
                    }
                    screen.append(",");

                }
            }

            // areas holds the program object being built, actors holds the current area object
            // with its finished actors, and actor holds the actor being built. Each is appended to
            // its parent and cleared when a sibling or higher-level tag opens.
            StringBuilder areas = new StringBuilder();
            StringBuilder actors = new StringBuilder();
            StringBuilder actor = new StringBuilder();

            // The last opening tag seen; it picks the builder that receives each field and decides
            // what has to be closed when the next tag opens.
            String startKey = "";

            while (length - index > 0) {
                int i1 = bytes[index++] & 0xFF;
                int i2 = bytes[index++] & 0xFF;
                int stringLength = i1 + (i2 << 8);
                byte b = makeKey(stringLength);
                //解密
                byte[] encryptionData = dataScamble(bytes, b, stringLength, index);
                index += stringLength;
                String encryptionStr = new String(encryptionData,"gbk");
                // A zero-length record decodes to "" and is skipped, such as the two spare zero
                // bytes left at the end of a node written by getNodeDataWithRich.
                if ("".equals(encryptionStr))
                    continue;

                Log.e("decyptLPL",  encryptionStr + "\n");

                // In this format a level's children come after its closing tag: closing a program
                // opens its areas array, closing an area opens its actors array, and closing an
                // actor removes the trailing comma left by its last field and closes the object.
                if (encryptionStr.startsWith("[/")) {
                    if (encryptionStr.startsWith("[/P")) {
                        areas.append("\"areas\":[");
                    }else if (encryptionStr.startsWith("[/AR")) {
                        actors.append("\"actors\":[");
                    }else if (encryptionStr.startsWith("[/AC")) {
                        actor.deleteCharAt(actor.length() - 1);
                        actor.append("}");
                    }
                } else if (encryptionStr.startsWith("[")) {
                    if (encryptionStr.startsWith("[P")){
                        // A new program after an actor closes the actor list, the area, the area
                        // list and the program, then appends the program to screen. startKey
                        // changes only on opening tags, so it equals "[ACTOR]" exactly when the
                        // last opened tag was that one. After an area without actors, actor is
                        // empty and its list closes empty the same way.
                        if ("[ACTOR]".equals(startKey) || startKey.startsWith("[AR")){
                            actor.append("]");
                            actors.append(actor.toString());
                            actors.append("}");
                            actors.append("]");
                            areas.append(actors.toString());
                            areas.append("}");
                            screen.append(areas.toString());
                            screen.append(",");
                            actor.setLength(0);
                            actors.setLength(0);
                            areas.setLength(0);
                        }else if (startKey.startsWith("[P")){
                            areas.append("]}");
                            screen.append(areas.toString());
                            screen.append(",");
                            areas.setLength(0);
                        }
                        areas.append("{");
                    }else if(encryptionStr.startsWith("[AR")){
                        // A new area after an actor closes the actor list and that area, then adds
                        // the area to the program followed by a comma; an area without actors
                        // closes its empty list.
                        if ("[ACTOR]".equals(startKey) || startKey.startsWith("[AR")){
                            actor.append("]");
                            actors.append(actor.toString());
                            actors.append("}");
                            areas.append(actors.toString());
                            areas.append(",");
                            actor.setLength(0);
                            actors.setLength(0);
                        }
                        actors.append("{");
                    }else if(encryptionStr.startsWith("[AC")){
                        // Only a preceding actor needs flushing with a comma; after an area tag
                        // the actor builder is still empty, so the first actor of an area starts
                        // the list without one.
                        if ("[ACTOR]".equals(startKey)){
                            actors.append(actor.toString());
                            actors.append(",");
                            actor.setLength(0);
                        }
                        actor.append("{");
                    }
                    // Updated only after the closing work above, which has to see the previous
                    // tag.
                    startKey = encryptionStr;
                } else if (encryptionStr.contains("=") && !actor.toString().endsWith("\"RICHTXT\":")) {
                    if (startKey.startsWith("[P")){
                        String[] split = encryptionStr.split("=");
                        areas.append("\"");
                        areas.append(split[0]);
                        areas.append("\":");
                        if (split.length == 2) {
                            // The program name is Base64-encoded from the decoded string's bytes
                            // in the platform default charset, so any characters in it end up
                            // inside the JSON string as Base64 text.
                            if ("PRGNAME".equals(split[0])) {
                                areas.append("\"");
                                areas.append(Base64.encodeToString(split[1].getBytes(), Base64.DEFAULT));
                                areas.append("\"");
                            }else {
                                areas.append("\"");
                                areas.append(split[1]);
                                areas.append("\"");
                            }
                        } else {
                            areas.append("null");
                        }
                        areas.append(",");
                    }else if (startKey.startsWith("[AR")){
                        // Area fields go into the area object held in actors, with the same null
                        // rule as the screen fields.
                        getSplitValue(actors, encryptionStr);
                    }else if (startKey.startsWith("[AC")){
                        String[] split = encryptionStr.split("=");
                        actor.append("\"");
                        actor.append(split[0]);
                        actor.append("\":");
                        if (split.length == 2) {
                            // MEDIA, such as a picture path or clock text, is Base64-encoded the
                            // same way as PRGNAME; other actor fields are copied as text.
                            if ("MEDIA".equals(split[0])){
                                actor.append("\"");
                                actor.append(Base64.encodeToString(split[1].getBytes(), Base64.DEFAULT));
                                actor.append("\"");
                            }else {
                                actor.append("\"");
                                actor.append(split[1]);
                                actor.append("\"");
                            }
                        } else {
                            actor.append("null");
                        }
                        actor.append(",");
                    }
                } else {
                    // A bare "RICHTXT" record writes only the key. The next record, '=' in it or
                    // not, becomes its Base64 value, followed by a comma. The value is binary (a length
                    // or count, then RTF or per-character colour bytes), so its bytes are kept as
                    // read.
                    if ("RICHTXT".equals(encryptionStr)){
                        actor.append("\"");
                        actor.append(encryptionStr);
                        actor.append("\":");
                    }else {
                        actor.append("\"");
                        actor.append(Base64.encodeToString(encryptionData, Base64.DEFAULT));
                        actor.append("\",");
                    }
                }
            }
            // At end of input the open actor, area, program and program list are closed; a last
            // program without areas closes only its empty area list.
            if (startKey.startsWith("[P")) {
                areas.append("]}");
                screen.append(areas.toString());
            } else {
                // append returns the same builder, so finalResult is actor itself with its list
                // closed.
                StringBuilder finalResult = actor.append("]");
                actors.append(finalResult.toString());
                actors.append("}");
                actors.append("]");
                areas.append(actors.toString());
                areas.append("}");
                screen.append(areas.toString());
            }
            // Closes the programs array opened in the first pass and the screen object opened by
            // its tag. Example shape:
            // {"SCRNAME":"..","programs":[{"PRGNAME":"..","areas":[{"WIDTH":"..","actors":[{"ACTTYPE":".."}]}]}]}.
            screen.append("]");
            screen.append("}");
            Log.e("readLPL", "screen----" + screen.toString());
            return screen.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same parse as the byte-array overload, but records come from getStringData and both loops
     * run only while available() reports bytes left, so the stream has to report its remaining
     * length, as a ByteArrayInputStream does. Program fields go through getSplitValue here, so
     * PRGNAME stays plain text instead of Base64.
     */
    public static String readLPL(InputStream inputStream){
        try {
            byte[] bytes = new byte[20];
            // The 20 header bytes are read into a buffer and discarded.
            inputStream.read(bytes,0,20);
            int length = inputStream.available();

            StringBuilder screen = new StringBuilder();

            while (length > 0) {
                byte[] encryptionData = getStringData(inputStream);
                String encryptionStr = new String(encryptionData, "gbk");
                // available() is sampled after each record, so the loop ends once the last record
                // has been consumed.
                length = inputStream.available();

                if (encryptionStr.startsWith("[/")) {
                    screen.append("\"programs\":[");
                    break;
                } else if (encryptionStr.startsWith("[")) {
                    screen.append("{");
                } else {
                    String[] split = encryptionStr.split("=");
                    screen.append("\"");
                    screen.append(split[0]);
                    screen.append("\":");
                    if (split.length == 2) {
                        screen.append("\"");
                        screen.append(split[1]);
                        screen.append("\"");
                    } else {
                        screen.append("null");
                    }
                    screen.append(",");

                }
            }

            StringBuilder areas = new StringBuilder();
            StringBuilder actors = new StringBuilder();
            StringBuilder actor = new StringBuilder();

            String startKey = "";

            // Continues from the stream position the first loop left; length already holds the
            // count taken after the screen's closing tag.
            while (length > 0) {
                byte[] encryptionData = getStringData(inputStream);
                String encryptionStr = new String(encryptionData, "gbk");
                length = inputStream.available();
                if ("".equals(encryptionStr))
                    continue;

                Log.e("decyptLPL",  encryptionStr + "\n");

                if (encryptionStr.startsWith("[/")) {
                    if (encryptionStr.startsWith("[/P")) {
                        areas.append("\"areas\":[");
                    }else if (encryptionStr.startsWith("[/AR")) {
                        actors.append("\"actors\":[");
                    }else if (encryptionStr.startsWith("[/AC")) {
                        actor.deleteCharAt(actor.length() - 1);
                        actor.append("}");
                    }
                } else if (encryptionStr.startsWith("[")) {
                    if (encryptionStr.startsWith("[P")){
                        if ("[ACTOR]".equals(startKey) || startKey.startsWith("[AR")){
                            actor.append("]");
                            actors.append(actor.toString());
                            actors.append("}");
                            actors.append("]");
                            areas.append(actors.toString());
                            areas.append("}");
                            screen.append(areas.toString());
                            screen.append(",");
                            actor.setLength(0);
                            actors.setLength(0);
                            areas.setLength(0);
                        }else if (startKey.startsWith("[P")){
                            areas.append("]}");
                            screen.append(areas.toString());
                            screen.append(",");
                            areas.setLength(0);
                        }
                        areas.append("{");
                    }else if(encryptionStr.startsWith("[AR")){
                        if ("[ACTOR]".equals(startKey) || startKey.startsWith("[AR")){
                            actor.append("]");
                            actors.append(actor.toString());
                            actors.append("}");
                            areas.append(actors.toString());
                            areas.append(",");
                            actor.setLength(0);
                            actors.setLength(0);
                        }
                        actors.append("{");
                    }else if(encryptionStr.startsWith("[AC")){
                        if ("[ACTOR]".equals(startKey)){
                            actors.append(actor.toString());
                            actors.append(",");
                            actor.setLength(0);
                        }
                        actor.append("{");
                    }
                    startKey = encryptionStr;
                } else if (encryptionStr.contains("=") && !actor.toString().endsWith("\"RICHTXT\":")) {
                    if (startKey.startsWith("[P")){
                        getSplitValue(areas, encryptionStr);
                    }else if (startKey.startsWith("[AR")){
                        getSplitValue(actors, encryptionStr);
                    }else if (startKey.startsWith("[AC")){
                        String[] split = encryptionStr.split("=");
                        actor.append("\"");
                        actor.append(split[0]);
                        actor.append("\":");
                        if (split.length == 2) {
                            if ("MEDIA".equals(split[0])){
                                actor.append("\"");
                                actor.append(Base64.encodeToString(split[1].getBytes(), Base64.DEFAULT));
                                actor.append("\"");
                            }else {
                                actor.append("\"");
                                actor.append(split[1]);
                                actor.append("\"");
                            }
                        } else {
                            actor.append("null");
                        }
                        actor.append(",");
                    }
                } else {
                    if ("RICHTXT".equals(encryptionStr)){
                        actor.append("\"");
                        actor.append(encryptionStr);
                        actor.append("\":");
                    }else {
                        actor.append("\"");
                        // The raw unscrambled bytes are Base64-encoded, not the GBK string, so a
                        // binary RICHTXT value keeps its exact bytes.
                        actor.append(Base64.encodeToString(encryptionData, Base64.DEFAULT));
                        actor.append("\",");
                    }
                }
            }
            // Closes the open levels exactly as the byte-array reader does at end of input.
            if (startKey.startsWith("[P")) {
                areas.append("]}");
                screen.append(areas.toString());
            } else {
                StringBuilder finalResult = actor.append("]");
                actors.append(finalResult.toString());
                actors.append("}");
                actors.append("]");
                areas.append(actors.toString());
                areas.append("}");
                screen.append(areas.toString());
            }
            screen.append("]");
            screen.append("}");
            Log.e("readLPL", "screen----" + screen.toString());
            return screen.toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Appends one key=value record as a JSON field with a trailing comma. Example: "LEFT=16"
     * appends "LEFT":"16",; "AREANAME=" splits into one part and appends "AREANAME":null,.
     */
    private static void getSplitValue(StringBuilder actors, String encryptionStr) {
        String[] split = encryptionStr.split("=");
        actors.append("\"");
        actors.append(split[0]);
        actors.append("\":");
        if (split.length == 2) {
            actors.append("\"");
            actors.append(split[1]);
            actors.append("\"");
        } else {
            actors.append("null");
        }
        actors.append(",");
    }

    /**
     * 保存lpl文件
     */
    public static byte[] writeLPL(List<ProgramNode> programNodes, ScreenNode screenNode){
        // datas collects each node's records in file order and length keeps their total, so the
        // output is allocated once at the end. The order is the screen, then each program followed
        // by its areas, with each area followed by its actors, which is the nesting readLPL
        // rebuilds.
        List<byte[]> datas = new ArrayList<>();
        //屏幕
        Screen screen = new Screen();
        screen.setSCRNAME(screenNode.getScreenName());
        screen.setWIDTH(String.valueOf(screenNode.getScreenWidth()));
        screen.setHEIGHT(String.valueOf(screenNode.getScreenHeight()));
        screen.setMODEL(screenNode.getModel());

        byte[] screenBytes = getNodeData(screen.toString());
        datas.add(screenBytes);
        int length = screenBytes.length;
        //节目
        for (ProgramNode program1 : programNodes){
            Program program = new Program();
            program.setPRGNAME(program1.getProgramName());
            // A null background path is written as an empty string.
            program.setBACKGRD(program1.getBackgroundPicPath() == null ? "" : program1.getBackgroundPicPath());
            program.setLOOPCNT(String.valueOf(program1.getRecycleCount()));
            program.setPLAYTIME(String.valueOf(program1.getPlayDuration()));
            program.setSHOWMODE(String.valueOf(program1.getLayoutModel()));
            program.setTIMESCH("127 0 0");

            byte[] programBytes = getNodeData(program.toString());
            datas.add(programBytes);
            length += programBytes.length;

            //窗口
            List<WindowNode> windowNodes = program1.getWindowNodes();
            // A program without windows is still written; only its areas are skipped.
            if (windowNodes == null || windowNodes.isEmpty()) {
                continue;
            }
            for (WindowNode windowNode : windowNodes){
                Area area = new Area();
                area.setAREANAME("");
                area.setWIDTH(String.valueOf(windowNode.getWinWidth()));
                area.setHEIGHT(String.valueOf(windowNode.getWinHeight()));
                area.setTOP(String.valueOf(windowNode.getStartY()));
                area.setLEFT(String.valueOf(windowNode.getStartX()));
                area.setWAITTYPE(String.valueOf(windowNode.getWaitMode()));
                // BORDER packs several window settings into one number. Example: playSpeed 3,
                // winColor 1 (adds 8), borderType 2 (adds 32) and playOrientation 1 (adds 128)
                // give 171.
                int b1 = 0;
                b1 += windowNode.getPlaySpeed();
                // Colour codes other than 0 to 3 add nothing, the same as 0.
                switch (windowNode.getWinColor()){
                    case 0:
                        b1 += 0;
                        break;
                    case 1:
                        b1 += 8;
                        break;
                    case 2:
                        b1 += 4;
                        break;
                    case 3:
                        b1 += 12;
                }
                b1 += windowNode.getBorderType() * 16;
                b1 += windowNode.getPlayOrientation() * 128;
                area.setBORDER(String.valueOf(b1));

                byte[] areaBytes = getNodeData(area.toString());
                datas.add(areaBytes);
                length += areaBytes.length;

                //动作
                List<ItemNode> itemNodes = windowNode.getItemNodes();
                if (itemNodes == null || itemNodes.isEmpty())
                    continue;
                for (ItemNode itemNode : itemNodes){
                    Actor actor1 = new Actor();
                   switch (itemNode.getItemType()){
                       case Temp:
                           actor1.setACTTYPE("9");
                           actor1.setMEDIA(itemNode.getTxtContent());
                           actor1.setACTTIME(String.valueOf(itemNode.getStayTime()));
                           actor1.setSHOWTYPE("0");
                           actor1.setSPEED("0");
                           // transEnable is scaled by 128, so 1 gives "128".
                           actor1.setTRANSP(String.valueOf(itemNode.getTransEnable() * 128));
                           // The humidity choice wins over the temperature unit; otherwise
                           // tempType 1 gives mode 1 and anything else gives mode 0.
                           if (itemNode.getTempOrHumi() == 1) {
                               actor1.setSHOWMODE("2");
                           } else {
                               if (itemNode.getTempType() == 1) {
                                   actor1.setSHOWMODE("1");
                               } else {
                                   actor1.setSHOWMODE("0");
                               }
                           }
                           actor1.setVWASTEXT("0");
                           // The colour is packed with blue in the high byte and red in the low
                           // byte. Example: red 255, green 128, blue 0 gives 128<<8 | 255 = 33023.
                           actor1.setFNTCOLOR(String.valueOf((Color.blue(itemNode.getTxtColor())<<16) | (Color.green(itemNode.getTxtColor())<<8) | Color.red(itemNode.getTxtColor())));

                           byte[] tempBytes = getNodeData(actor1.toString());
                           length += tempBytes.length;
                           datas.add(tempBytes);
                           break;
                       case Clock:
                           actor1.setACTTYPE("5");
                           actor1.setMEDIA(itemNode.getTxtContent());
                           actor1.setACTTIME(String.valueOf(itemNode.getStayTime()));
                           actor1.setFNTCOLOR(String.valueOf((Color.blue(itemNode.getTxtColor())<<16)| (Color.green(itemNode.getTxtColor())<<8) | Color.red(itemNode.getTxtColor())));
                           // i1 combines the clock display options, each scaled to its own bit
                           // position, with branch taking bits from 4 upward and transparency at
                           // 128.
                           int i1 = 0;
                           i1 += itemNode.getTweentyFour();
                           i1 += itemNode.getTwoDigitYear()*2;
                           i1 += itemNode.getBranch()*4;
                           i1 += itemNode.getTimeDegree()*64;
                           i1 += itemNode.getTransEnable()*128;

                           // i2 holds one flag per shown component, year at bit 0 through timeHand
                           // at bit 7, so year, month and day alone give 7.
                           int i2 = 0;
                           i2 += itemNode.getYear();
                           i2 += itemNode.getMonth()*2;
                           i2 += itemNode.getDay()*4;
                           i2 += itemNode.getHour()*8;
                           i2 += itemNode.getMin()*16;
                           i2 += itemNode.getSec()*32;
                           i2 += itemNode.getWeek()*64;
                           i2 += itemNode.getTimeHand()*128;
                           // The time pattern and option byte go in the high byte and the
                           // component flags in the low byte. Example: a pattern whose seed entry
                           // is 0x00 with only the 24-hour option set and i2 = 7 gives (1<<8) | 7
                           // = 263.
                           actor1.setSHOWMODE(String.valueOf((transType(itemNode.getTimePattern(),i1) & 0xFF)<<8 | i2));
                           actor1.setVWASTEXT("0");
                           actor1.setTCBASE("2008 8 18 0 0 0");
                           actor1.setTRANSP(String.valueOf(itemNode.getTransEnable()*128));
                           actor1.setSHOWTYPE("0");
                           actor1.setTCMODE("0");
                           actor1.setTCTEXT("");
                           actor1.setSPEED("0");
                           // timeZone needs a sign, two hour digits, one separator and then
                           // minutes; another shape or null throws, and writeLPL does not catch
                           // it. Example: "+05:30" gives hour 5 and min 30, so TIMEADJ is "+330".
                           String timeZone = itemNode.getTimeZone();
                           int min = Integer.valueOf(timeZone.substring(4)) + 0;
                           int hour = Integer.valueOf(timeZone.substring(1,3)) + 0;
                           actor1.setTIMEADJ(timeZone.charAt(0)+String.valueOf(hour * 60 + min));
                           byte[] clockBytes = getNodeData(actor1.toString());
                           length += clockBytes.length;
                           datas.add(clockBytes);
                           break;
                       case Picture:
                           actor1.setSHOWMODE(String.valueOf(itemNode.getScaleType()));
                           actor1.setMEDIA(itemNode.getImagePath());
                           String imagePath = itemNode.getImagePath();
                           actor1.setVWASTEXT("0");
                           actor1.setNEGATIVE("0");
                           actor1.setTRANSP("0");
                           byte[] picBytes;
                           if (imagePath != null) {
                               // A GIF stores its repeat count in ACTTIME and is written at once;
                               // the break leaves the switch, so the shared write below is not
                               // reached for it.
                               if (imagePath.endsWith(".gif")) {
                                   actor1.setACTTIME(String.valueOf(itemNode.getRepeat()));
                                   actor1.setACTTYPE("7");

                                   picBytes = getNodeData(actor1.toString());
                                   length += picBytes.length;
                                   datas.add(picBytes);
                                   break;
                               } else {
                                   // Still pictures get type 9 with a show pattern, speed and stay
                                   // time.
                                   actor1.setACTTYPE("9");
                                   actor1.setSHOWTYPE(String.valueOf(itemNode.getShowPattern()));
                                   // The stored speed runs the other way from the node's value:
                                   // speed 30 is written as "70".
                                   actor1.setSPEED(String.valueOf(100 - itemNode.getSpeed()));
                                   actor1.setACTTIME(String.valueOf(itemNode.getStayTime()));
                               }
                           }

                           // With a null imagePath only SHOWMODE, MEDIA, VWASTEXT, NEGATIVE and
                           // TRANSP were set before this write.
                           picBytes = getNodeData(actor1.toString());
                           length += picBytes.length;
                           datas.add(picBytes);
                           break;
                       case Text:

                           actor1.setSHOWTYPE(String.valueOf(itemNode.getShowPattern()));
                           actor1.setSPEED(String.valueOf(100 - itemNode.getSpeed()));
                           actor1.setACTTIME(String.valueOf(itemNode.getStayTime()));
                           // transEnable 2 maps to 0x90, 1 to 0x80 and anything else to 0.
                           actor1.setTRANSP(String.valueOf(itemNode.getTransEnable() == 2? 0x90 : itemNode.getTransEnable() == 1 ? 0x80 : 0x00));
                           actor1.setBGCOLOR(String.valueOf((Color.blue(itemNode.getWindowColor())<<16)|
                                   (Color.green(itemNode.getWindowColor())<<8) |
                                   Color.red(itemNode.getWindowColor())));
                           actor1.setTXT2IMG("0");

                           byte[] textBytes;
                           // Pattern 0 converts the HTML content with HtmlParser into RICHTXT,
                           // which getNodeDataWithRich writes as a separate binary value record.
                           // Any other pattern leaves RICHTXT empty and writes per-character
                           // colour and size data instead.
                           if (itemNode.getContentPattern() == 0) {
                               actor1.setACTTYPE("8");
                               actor1.setVWASTEXT("0");
                               actor1.setRICHTXT(new HtmlParser().parse(itemNode.getTxtContent()));
                               textBytes = getNodeDataWithRich(actor1.toString());
                           } else {
                               actor1.setACTTYPE("6");
                               actor1.setRICHTXT("");
                               // Passing false keeps each character's own colour span instead of
                               // forcing red.
                               List<ColorSelect> charText = getCharText(itemNode.getTxtContent(), false);
                               textBytes = getNodeDataFormatText(actor1.toString(), charText);
                           }
                           length += textBytes.length;
                           datas.add(textBytes);
                           break;
                       case ColorfulTxt:
                           actor1.setACTTYPE("8");
                           actor1.setSHOWTYPE(String.valueOf(itemNode.getShowPattern()));
                           actor1.setSPEED(String.valueOf(100 - itemNode.getSpeed()));
                           actor1.setACTTIME(String.valueOf(itemNode.getStayTime()));
                           actor1.setTRANSP(String.valueOf(8));
                           actor1.setBGCOLOR(String.valueOf((Color.blue(itemNode.getWindowColor())<<16)|
                                   (Color.green(itemNode.getWindowColor())<<8) |
                                   Color.red(itemNode.getWindowColor())));
                           actor1.setTXT2IMG("0");
                           actor1.setVWASTEXT("0");
                           // The colourful-text background setting is copied as given into
                           // SHOWMODE.
                           actor1.setSHOWMODE(itemNode.getColorTxtBg());
                           actor1.setRICHTXT(new HtmlParser().parse(itemNode.getTxtContent()));
                           byte[] colorTextBytes;
                           colorTextBytes = getNodeDataWithRich(actor1.toString());
                           datas.add(colorTextBytes);
                           length += colorTextBytes.length;
                           break;
                       // Any other item type writes an actor with none of its fields set by this
                       // method.
                       default:
                           byte[] actorBytes = getNodeData(actor1.toString());
                           datas.add(actorBytes);
                           length += actorBytes.length;
                           break;
                   }

                }
            }

        }

        // Bytes 0 to 3 are fixed constants, byte 16 carries LPL_VERSION, and the rest stay zero;
        // readLPL skips all 20 without checking them.
        byte[] finalData = new byte[20];

        finalData[0] = 0x03;
        finalData[1] = 0x01;
        finalData[2] = 0x04;
        finalData[3] = 0x36;
        finalData[16] = (byte) LPL_VERSION;
        finalData[17] = 0x00;

        // length has to equal the sum of every array in datas, or the copies below overrun or
        // leave zero bytes at the end.
        byte[] finalResultData = new byte[20 + length];
        int index = 20;
        System.arraycopy(finalData, 0, finalResultData, 0, finalData.length);
        for (byte[] bys : datas) {
            System.arraycopy(bys, 0, finalResultData, index, bys.length);
            index += bys.length;
        }
        return finalResultData;
    }

    /**
     * Splits s on "@!" and writes each piece as one record. The buffer is the GB2312 length of s
     * plus 2: each separator's two bytes cover the length prefix of the piece after it, and the
     * extra 2 cover the first prefix. Example: "A@!BC" is 5 bytes, so 7 are allocated and filled
     * with 2+1 and 2+2.
     */
    private static byte[] getNodeData(String s) {
        String[] sum1 = s.split("@!");
        byte[] nodeData = new byte[0];
        try {
            nodeData = new byte[s.getBytes("GB2312").length + 2];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int t = 0;
        for (String su : sum1){
            try {
                // A piece must stay under 65536 bytes for its length to fit the two-byte prefix,
                // and its key is the low byte of that length.
                int leng = su.getBytes("GB2312").length;
                nodeData[t] = (byte) ((leng & 0xFF));
                nodeData[t + 1] = (byte) ((leng & 0xFF00) >> 8 & 0xFF);
                byte[] bytes = LPLFileUtil.dataScamble(su.getBytes("GB2312"), LPLFileUtil.makeKey(leng));
                System.arraycopy(bytes, 0, nodeData, t + 2, bytes.length);
                t += leng + 2;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return nodeData;
    }
    private static byte[] getNodeDataWithRich(String s) {
        String[] sum1 = s.split("@!");
        byte[] nodeData = new byte[0];
        try {
            // A RICHTXT piece loses its '=' byte and gains a second length prefix and five framing
            // bytes, six bytes more than its share of s; the eight extra bytes allocated here
            // cover that and leave two zero bytes at the end when a value is written.
            nodeData = new byte[s.getBytes("GB2312").length + 2 + 5 + 1];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int t = 0;
        for (String su : sum1){
            try {
                // Any piece whose text contains "RICHTXT" takes this path. Everything after the
                // first '=' is written as the value, and an empty value writes only the name
                // record.
                if (su.contains("RICHTXT")){
                    // The limit of 2 keeps any '=' inside the HTML-derived value as part of the
                    // value.
                    String[] sum2 = su.split("=", 2);//sum2[0] = RICHTXT
                    if (sum2.length > 0) {
                        // The name record holds just "RICHTXT", scrambled with its own length as
                        // the key.
                        int leng2 = sum2[0].getBytes("GB2312").length;
                        nodeData[t] = getMin8Bit(leng2);
                        nodeData[t + 1] = (byte) ((leng2 & 0xFF00) >> 8 & 0xFF);
                        byte[] bytes1 = LPLFileUtil.dataScamble(sum2[0].getBytes("GB2312"), LPLFileUtil.makeKey(leng2));
                        System.arraycopy(bytes1, 0, nodeData, t + 2, bytes1.length);
                        t = t + leng2 + 2;
                    }
                    if (sum2.length > 1 && !sum2[1].isEmpty()) {
                        // The value record's length is the value bytes plus 5: a 4-byte
                        // little-endian length in front and a zero byte at the end. Example: a
                        // 100-byte value gives record length 105, key 105, and a payload that
                        // starts 100, 0, 0, 0.
                        int leng2 = sum2[1].getBytes("GB2312").length;
                        nodeData[t] = (byte) (((leng2 + 5) & 0xFF));
                        nodeData[t + 1] = (byte) (((leng2 + 5) & 0xFF00) >> 8 & 0xFF);
                        // 4字节长度 + 内容 + 结尾0
                        byte[] bytes1 = new byte[leng2 + 5];
                        bytes1[0] = getMin8Bit(leng2);
                        bytes1[1] = get8HighByte(leng2);
                        bytes1[2] = get16HighByte(leng2);
                        bytes1[3] = get32HighByte(leng2);
                        bytes1[bytes1.length - 1] = 0x00;
                        System.arraycopy(sum2[1].getBytes("GB2312"), 0, bytes1, 4, leng2);
                        byte[] scambles = dataScamble(bytes1, makeKey(leng2 + 5));
                        System.arraycopy(scambles, 0, nodeData, t + 2, scambles.length);
                        t = t + leng2 + 2 + 5;
                    }
                }else {
                    int leng = su.getBytes("GB2312").length;
                    nodeData[t] = (byte) ((leng & 0xFF));
                    nodeData[t + 1] = (byte) ((leng & 0xFF00) >> 8 & 0xFF);
                    byte[] bytes = LPLFileUtil.dataScamble(su.getBytes("GB2312"), LPLFileUtil.makeKey(leng));
                    System.arraycopy(bytes, 0, nodeData, t + 2, bytes.length);
                    t += leng + 2;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return nodeData;
    }

    private static byte[] getNodeDataFormatText(String s, List<ColorSelect> typefaces) {
        String[] sum1 = s.split("@!");
        byte[] nodeData = new byte[0];
        try {
            // Exact size: the RICHTXT piece grows by a second prefix plus the 3-byte header and 6
            // bytes per character, which is 1 + 6n + 3 beyond the string's own bytes and prefix.
            // Example: two characters need 16 extra bytes.
            nodeData = new byte[s.getBytes("GB2312").length + 2 + 1 + (3 * typefaces.size() * 2) + 3];
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int t = 0;
        for (String su : sum1){
            try {
                if (su.contains("RICHTXT")){
                    // Drops the piece's last character, the '=' left when writeLPL sets RICHTXT to
                    // an empty string, so only the name is written.
                    String RICHTXT = su.substring(0, su.length() - 1);
                    int leng2 = RICHTXT.getBytes("GB2312").length;
                    nodeData[t] = (byte) ((leng2 & 0xFF));
                    nodeData[t + 1] = (byte) ((leng2 & 0xFF00) >> 8 & 0xFF);
                    byte[] bytes1 = LPLFileUtil.dataScamble(RICHTXT.getBytes("GB2312"), LPLFileUtil.makeKey(leng2));
                    System.arraycopy(bytes1, 0, nodeData, t + 2, bytes1.length);
                    t = t + leng2 + 2;

                    // Example: two characters give a record length of 15 and key 15, and the
                    // payload starts 2, 0, 6 followed by 12 bytes of character data.
                    int leng3 = typefaces.size() * 3 * 2 + 3;
                    nodeData[t] = (byte) (((leng3) & 0xFF));
                    nodeData[t + 1] = (byte) (((leng3) & 0xFF00) >> 8 & 0xFF);
                    byte[] bytes2 = new byte[leng3];
                    bytes2[0] = getMin8Bit(typefaces.size());
                    bytes2[1] = get8HighByte(typefaces.size());
                    bytes2[2] = 6;//每个字符所占字节数
                    byte[] formatTextData = createFormatTextData(typefaces);
                    System.arraycopy(formatTextData,0,bytes2,3,formatTextData.length);
                    byte[] scambles = dataScamble(bytes2, makeKey(leng3));
                    System.arraycopy(scambles, 0, nodeData, t + 2, scambles.length);
                    t = t + leng3 + 2;
                }else {
                    int leng = su.getBytes("GB2312").length;
                    nodeData[t] = (byte) ((leng & 0xFF));
                    nodeData[t + 1] = (byte) ((leng & 0xFF00) >> 8 & 0xFF);
                    byte[] bytes = LPLFileUtil.dataScamble(su.getBytes("GB2312"), LPLFileUtil.makeKey(leng));
                    System.arraycopy(bytes, 0, nodeData, t + 2, bytes.length);
                    t += leng + 2;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return nodeData;
    }

    /**
     * 取第16~23位转成byte
     */
    private static byte get16HighByte(int src) {
        return (byte) ((src & 0xFF0000) >> 16 & 0xFF);
    }

    /**
     * Bits 24 to 31 of src; together with getMin8Bit, get8HighByte and get16HighByte it lays out a
     * 4-byte little-endian length.
     */
    private static byte get32HighByte(int src) {
        return (byte) ((src & 0xFF000000) >> 24 & 0xFF);
    }

    /**
     * 取第8~15位转成byte
     */
    private static byte get8HighByte(int src) {
        return (byte) ((src & 0xFF00) >> 8 & 0xFF);
    }

    /**
     * The low 8 bits of src, the first byte of a little-endian length.
     */
    private static byte getMin8Bit(int src) {
        return (byte) (src & 0xFF);
    }

    @NonNull
    private static byte[] getStringData(InputStream inputStream) throws IOException { // 每段前2个字节为该段长度（低位在前），密钥由长度得出
        // Reads one record and returns its unscrambled bytes; a zero length yields none. The
        // caller decodes them as GBK, or keeps them as read for a binary RICHTXT value.
        byte[] bytes = new byte[2];
        inputStream.read(bytes);
        int len = (bytes[0] & 0xff) + ((bytes[1] & 0xff)<< 8);
        byte b = makeKey(len);
        byte[] readData = new byte[len];
        inputStream.read(readData);
        //解密
        byte[] encryptionData = dataScamble(readData, b);
        return encryptionData;
    }

    //由长度生成异或密钥
    private static byte makeKey(int res) {
        // The key is the low byte of the record length. Example: length 300 gives key 44; length
        // 256 has low byte 0, so it gives key 24.
        byte b = (byte) res;
        if (b == 0) {//不允许0
            b = 24;
        }
        return b;
    }

    /**
     * Returns a new array and leaves data unchanged; applying it twice with the same key restores
     * the input.
     */
    private static byte[] dataScamble(byte[] data, byte key) {
        byte[] scambleData = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            scambleData[i] = (byte) ((data[i] ^ key));
        }
        return scambleData;
    }

    /**
     * Unscrambles len bytes starting at index in data without copying the slice first; a record
     * that runs past the end of data throws ArrayIndexOutOfBoundsException.
     */
    private static byte[] dataScamble(byte[] data, byte key, int len, int index) {
        byte[] bs = new byte[len];
        for (int i = 0; i < len; i++) {
            bs[i] = (byte) (data[index] ^ key);
            index++;
        }
        return bs;
    }

    /**
     * index has to be 0 to 7, or the table lookup throws; the sum is truncated to a byte, which
     * writeLPL masks back with 0xFF.
     */
    private static byte transType(int index, int src) {
        byte[] seed = new byte[]{0x00,0x08,0x10, 0x18,  0x20, 0x28, 0x30, 0x38  };
        return (byte) (seed[index] + src);
    }

    /**
     * 组装字符数据，每个字符占6字节:
     * +---------------+
     * | Red           | 1字节
     * +---------------+
     * | Green         | 1字节
     * +---------------+
     * | Blue          | 1字节
     * +---------------+
     * | Font size     | 1字节
     * +---------------+
     * | 字符编码      | 2字节（gbk，单字节字符前补0）
     * +---------------+
     */
    private static byte[] createFormatTextData(List<ColorSelect> typefaces) {
        // Each character takes exactly 6 bytes, so entry i starts at offset 6 * i.
        byte[] bytes = new byte[typefaces.size() * 6];
        int index = 0;
        for (int i = 0;i < typefaces.size();i++ ){
            ColorSelect typeface = typefaces.get(i);
            int selectcolor = typeface.getSelectcolor();
            int selectsize = typeface.getSelectsize();
            String text = typeface.getString();

            int red = Color.red(selectcolor);
            int green = Color.green(selectcolor);
            int blue = Color.blue(selectcolor);
            bytes[index++] = (byte)red;
            bytes[index++] = (byte)green;
            bytes[index++] = (byte)blue;
            try {
                byte[] strBytes;
                // The branch depends on what StringUtil.getEncoding reports for the character.
                switch (StringUtil.getEncoding(text)) {
                    case "GBK":
                        strBytes = String.valueOf(text).getBytes("gbk");
                        break;
                    case "UTF-8": {
                        // 追加一个中文字符后按gbk编码，再去掉最后一个字节
                        byte[] withSuffix = String.valueOf(text + "好").getBytes("gbk");
                        strBytes = new byte[withSuffix.length - 1];
                        System.arraycopy(withSuffix, 0, strBytes, 0, withSuffix.length - 1);
                        break;
                    }
                    default:
                        // The yen sign gets a fixed two-byte code instead of its GBK encoding.
                        if (text.equals("\u00a5")) {
                            strBytes = new byte[]{-93, -92};
                        } else {
                            strBytes = String.valueOf(text).getBytes("gbk");
                        }
                        break;
                }
                // Sizes are stored in units of 8. Example: selectsize 16 gives 2 and 32 gives 4. A
                // size of 1 is written as 0 for single-byte characters and as 2 for double-byte
                // ones.
                int size = selectsize / 8;
                // A single-byte character is written as size, a zero pad, then its byte.
                if (strBytes.length == 1) {//单字节字符
                    if (size == 1)
                        bytes[index++] = 0;
                    else
                        bytes[index++] = (byte) size;
                    bytes[index++] = 0;
                    bytes[index++] = strBytes[0];
                } else {
                    if (size == 1)
                        bytes[index++] = 2;
                    else
                        bytes[index++] = (byte) size;
                    bytes[index++] = strBytes[0];
                    bytes[index++] = strBytes[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * Builds one ColorSelect per character of the HTML content, taking the colour and font size
     * from the spans that cover that character.
     */
    private static List<ColorSelect> getCharText(String form, boolean red) {
        List<ColorSelect> typefaces = new ArrayList<>();
        Spanned spanned = Html.fromHtml(form, null, new HtmlTagHandler("mySpan",null));
        // Trailing whitespace is removed before characters are counted, so it produces no entries.
        SpannableStringBuilder spannable = new SpannableStringBuilder(StringUtil.trimTrailingWhitespace(spanned));
        // Counting is by UTF-16 unit, so a character outside the basic plane gives two entries.
        for (int i = 0;i < spannable.length();i++){
            ColorSelect typeface = new ColorSelect();
            ForegroundColorSpan[] foregroundColorSpans = spannable.getSpans(i, i + 1, ForegroundColorSpan.class);
            if (red){
                typeface.selectcolor = Color.RED;
            }else {
                // Without a colour span, or a size span below, the field keeps the ColorSelect
                // default.
                if (foregroundColorSpans != null && foregroundColorSpans.length != 0){
                    typeface.selectcolor = foregroundColorSpans[0].getForegroundColor();
                }
            }

            AbsoluteSizeSpan[] absoluteSizeSpans = spannable.getSpans(i, i + 1, AbsoluteSizeSpan.class);
            if (absoluteSizeSpans != null && absoluteSizeSpans.length != 0){
                typeface.selectsize = absoluteSizeSpans[0].getSize();
            }

            // Each entry holds a single character, which createFormatTextData encodes into its two
            // character bytes.
            CharSequence charSequence = spannable.subSequence(i, i + 1);
            typeface.string = charSequence.toString();
            typefaces.add(typeface);
        }
        return typefaces;
    }
}
