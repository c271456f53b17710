/*
 * Utility string and text-file helpers for this program. Unicode escaping and unescaping run
 * through utf8ToUnicode and Unicode2GBK, which utf82gbk chains. Text files are read by
 * getFileContent, which first sniffs the charset with codeString and then decodes line by line.
 * The two HTML wrappers emit the mySpan tag that TextItemConverter parses back through its
 * HtmlTagHandler.
 */
package com.solnetia.ledcenter3.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StringUtil {

  /**
   * Returns an empty string for null input and never returns null.
   */
  public static CharSequence trimTrailingWhitespace(CharSequence source) {
    if(source == null){
      return "";
    }
    int i = source.length();
    // loop back to the first non-whitespace character
    while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
    }

    // For "ab  " the loop stops at i = 1, which keeps "ab". When every character is whitespace, i
    // ends at -1 and the result is empty.
    return source.subSequence(0, i+1);
  }


  /**
   * Tries GB2312, ISO-8859-1, UTF-8 and GBK in that order and returns the first one whose
   * encode-then-decode gives back an equal string. Returns an empty string when none round-trips,
   * including a null str, because the NullPointerException is caught at each step.
   */
  public static String getEncoding(String str) {      
	  String encode = "GB2312";      
  try {              
     if (str.equals(new String(str.getBytes(encode), encode))) {       
       String s = encode;            
       return s;             
     }   
     }              
     catch (Exception exception1) {
       }      
     encode = "ISO-8859-1";       
     try {      
        if (str.equals(new String(str.getBytes(encode), encode))) {              
           String s1 = encode;         
          return s1;
          }
       }            
     catch (Exception exception2) {
       }
     encode = "UTF-8";
     try       
       {                
          if (str.equals(new String(str.getBytes(encode), encode))) {   
               String s2 = encode;              
               return s2;  
                }        
       }      
     catch (Exception exception3) {
       } 
     encode = "GBK";              
     try {                
            if (str.equals(new String(str.getBytes(encode), encode))) {  
              String s3 = encode;          
                          return s3;      
                           }          
        }           
     catch (Exception exception4) {
       }           
     return "";
   }
  
  public static String utf8ToUnicode(String inStr) {
      char[] myBuffer = inStr.toCharArray();

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < inStr.length(); i++) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(myBuffer[i]);
        if(ub == Character.UnicodeBlock.BASIC_LATIN){
          //英文及数字等
          sb.append(myBuffer[i]);
        }else if(ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){  
            //全角半角字符
            int j = (int) myBuffer[i] - 65248;  
            // For example, U+FF21 (65313) minus 65248 gives 65, which is 'A'.
            sb.append((char)j);
          }else{
            //其他字符（如汉字），转为四位十六进制的\\u转义
            String hexS = String.format("%04x", (int) myBuffer[i]);
            String unicode = "\\u"+hexS;
            sb.append(unicode.toLowerCase());
          }
      }
      return sb.toString();
    }
  
  /**
   * Escapes with utf8ToUnicode and then decodes those escapes again, so the net result is the
   * input with only its fullwidth-form characters shifted.
   */
  public static String utf82gbk(String utf8){
    String strUnicode = utf8ToUnicode(utf8);
    return Unicode2GBK(strUnicode);
  }

  public static String Unicode2GBK(String dataStr) {  
       int index = 0;  
       StringBuffer buffer = new StringBuffer();  

       int li_len = dataStr.length();  
       while (index < li_len) {  
           // Copies a character through unchanged unless it starts a backslash-u pair. The bound
           // check keeps substring from running past the end when the final character is a lone
           // backslash.
           if (index >= li_len - 1 || !"\\u".equals(dataStr.substring(index, index + 2))) {  
               buffer.append(dataStr.charAt(index));  

               index++;  
               continue;  
           }  

           String charStr = "";  
           charStr = dataStr.substring(index + 2, index + 6);  

           char letter = (char) Integer.parseInt(charStr, 16);  

           buffer.append(letter);  
           index += 6;  
       }  

       return buffer.toString();  
   } 
  
  /**
   * Decodes the bytes before the first zero byte, e.g. {65, 66, 0, 67} leaves length at 2 and
   * copies two bytes. When the first byte is zero, or the array is empty, the result is empty.
   */
  public static String getString(byte[] bytes, String encode) throws UnsupportedEncodingException{
    int length = 0; 
    for (int i = 0; i < bytes.length && bytes[i] != 0; ++i) { 
      length = i + 1; 
    }  
    byte[] retBuff = new byte[length];  
    System.arraycopy(bytes, 0, retBuff, 0, length);   
    return new String(retBuff, encode); 
  }

  /**
   * Null-safe equality: two nulls compare equal, and one null compares unequal to any string.
   */
  public static boolean compareString(String str1,String str2){
    boolean value = true;
    if(str1 == null){
      if(str2 != null){
        value = false;
      }
    }else{
      if(str2 == null
          || !str1.equals(str2)){
        value = false;
      }
    }
    return value;
  }

  /**
   * Returns an empty string for a directory or for a name not ending in "txt". When reading fails,
   * it returns whatever lines were read before the failure.
   */
  public static String getFileContent(File file) {
    StringBuilder stringBuilder = new StringBuilder();
    String line;
    String charsetName = "";
    FileInputStream fis = null;
    InputStreamReader isr;
    InputStream is;
    BufferedReader br;

    if (!file.isDirectory() && file.getName().endsWith("txt")) {
      try {
        fis = new FileInputStream(file);
        is = fis;
        // codeString opens its own stream on the file, so this stream still starts at byte zero.
        charsetName = codeString(file);

        isr = new InputStreamReader(is, charsetName);
        br = new BufferedReader(isr);
        while ((line = br.readLine()) != null) {
          stringBuilder.append(line);
          // readLine drops the line terminators, so every line, including the last, ends with a
          // single "\n".
          stringBuilder.append("\n");
        }
        is.close();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (fis != null) {
          try {
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    // The decoders keep a UTF-8 or UTF-16BE byte order mark as U+FEFF; it is no part of the text.
    if (stringBuilder.length() > 0 && stringBuilder.charAt(0) == '\uFEFF') stringBuilder.deleteCharAt(0);

    return stringBuilder.toString();
  }

  // guesses the charset from the first two bytes of the file
  private static String codeString(File fileName) throws IOException {
    String code;
    BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));
    int p;
    try {
      // At end of file read() returns -1. An empty file gives (-1 << 8) + -1 = -257, which falls
      // to the GBK default.
      p = (bin.read() << 8) + bin.read();
    } finally {
      bin.close();
    }
    switch (p) {
      case 0xefbb:
        code = "UTF-8";
        break;
      case 0xfffe:
        code = "Unicode";
        break;
      case 0xfeff:
        code = "UTF-16BE";
        break;
      // This case gives the same result as the default branch.
      case 0x5c75:
        code = "GBK";
        break;
      default:
        code = "GBK";
    }
    return code;
  }

  /**
   * mySpan is the tag that getCharText hands to HtmlTagHandler. The bold variant differs only in
   * using 18px instead of 12px.
   */
  public static String getHtmlString(String content) {
    return String.format("<p><mySpan style=\"font-size:12px;color:#FF0000;\">%s</mySpan></p>", content);
  }

  public static String getHtmlBoldString(String content) {
    return String.format("<p><mySpan style=\"font-size:18px;color:#FF0000;\">%s</mySpan></p>", content);
  }
}
