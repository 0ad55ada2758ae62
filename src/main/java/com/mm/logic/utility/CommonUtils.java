/*
 * Static helpers that produce a lowercase hex MD5 digest of a string, load app settings and read
 * the installed app's version name. readShaderFromRawResource reads raw resource test_encrypt,
 * decrypts it with KeyDecryptHelper.decode, and passes the result to initLoginModule, which copies
 * recognised key=value entries into static LoginModule fields. Those fields keep their earlier
 * values until that call runs.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mm.buss.login.LoginModule;
import com.mm.logic.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {
    /**
     * MD5加密
     * @param oldPwd 未加密的密码
     * @return 加密后的密码
     */
    public static String MD5Password(String oldPwd) {
        // Returns "" when the MD5 algorithm is unavailable. Otherwise the result is 32 hex
        // characters, two for each of the 16 digest bytes.
        String newPwd = "";
        try {
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("md5");
            // Starting from an empty array means a failed UTF-8 encoding skips the loop and yields
            // "".
            byte[] result = new byte[0];
            try {
                result = digest.digest(oldPwd.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuffer buffer = new StringBuffer();
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                // toHexString drops leading zeros, so one-digit values are padded. For example,
                // byte 0x0A becomes 10, then "a", then "0a", while byte -1 becomes 255, then "ff".
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }

            // 标准的md5加密后的结果
            newPwd = buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return newPwd;
    }

    /**
     * 读取RawResource 里的文件内容
     */
    public static String readShaderFromRawResource(Context context) {
        // Returns the decrypted text. Returns null if reading a line throws IOException. Returns
        // "" if anything else fails, including closing the readers, decryption or applying a
        // setting.
        final InputStream inputStream = context.getResources().openRawResource(
                R.raw.test_encrypt);
        String result = null;

        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream, "utf-8");
            final BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            StringBuilder body = new StringBuilder();
            String nextLine;

            try {
                while ((nextLine = bufferedReader.readLine()) != null) {
                    body.append(nextLine);
                    // A newline follows every line, the last one included, so the text passed to
                    // decode always ends with '\n'.
                    body.append('\n');
                }
                result = body.toString();
            } catch (IOException e) {
                return null;
            } finally {
                bufferedReader.close();
                inputStreamReader.close();
            }
            result = KeyDecryptHelper.decode(context, result);
            // Only CRLF pairs become the "::" separator that initLoginModule splits on. For
            // example, "A=1\r\nB=2\r\n" becomes "A=1::B=2::", which splits into "A=1" and "B=2"
            // because split drops trailing empty strings. Lines separated by a bare '\n' stay
            // joined.
            String tmp = result.replace("\r\n", "::");
            initLoginModule(tmp);

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
    /**
     * Each entry is split on '=', with element 0 as the key and element 1 as the value. Anything
     * after a second '=' is dropped, so "K=a=b" sets "a". Unknown keys are ignored. An entry with
     * no '=' throws ArrayIndexOutOfBoundsException, which the caller turns into "", and any fields
     * set before that entry keep their new values.
     */
    private static void initLoginModule(String result) {
        String[] str = result.split("::");
        for (int i=0; i < str.length; i++){
            String[] s = str[i].split("=");
            if(s[0].equals("P2P_STRATEGY")){
                LoginModule.P2P_STRATEGY = s[1];
            }else if(s[0].equals("P2P_SERVER_CHINA")){
                LoginModule.P2P_SERVER_CHINA = s[1];
            }else if(s[0].equals("P2P_SERVER_OVERSEAS")){
                LoginModule.P2P_SERVER_OVERSEAS = s[1];
            }else if(s[0].equals("P2PURL")){
                LoginModule.P2PURL = s[1];
            }else if(s[0].equals("P2PURL_OVERSEAS")){
                LoginModule.P2PURL_OVERSEAS = s[1];
            }else if(s[0].equals("DH_APP_SERVICE")){
                LoginModule.DH_APP_SERVICE = s[1];
            }else if(s[0].equals("DH_APP_SERVICE_ADDR")){
                LoginModule.DH_APP_SERVICE_ADDR = s[1];
            }else if(s[0].equals("DH_APP_SERVICE_PORT")){
                // Integer.valueOf throws NumberFormatException on a non-numeric value, which ends
                // parsing through the caller's catch.
                LoginModule.DH_APP_SERVICE_PORT = Integer.valueOf(s[1]);
            }else if(s[0].equals("DAHUAURL")){
                LoginModule.DAHUAURL = s[1];
            }else if(s[0].equals("QUICKURL")){
                LoginModule.QUICKURL = s[1];
            } else if (s[0].equals("P2P_SERVER_PWD")) {
                LoginModule.P2P_SERVER_PWD = s[1];
            } else if (s[0].equals("P2P_PORT")) {
                LoginModule.P2P_PORT = Integer.valueOf(s[1]);
            } else if (s[0].equals("P2P_AK")) {
                // The literal value "None" is stored as an empty string.
                LoginModule.P2P_AK = s[1].equals("None") ? "" : s[1];
            } else if (s[0].equals("P2P_SK")) {
                LoginModule.P2P_SK = s[1];
            }
        }
    }

    public static String getAppVersionName(Context context) {
        // "6.3" is returned only when the package manager cannot find this app's own package.
        String versionName = "6.3";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
