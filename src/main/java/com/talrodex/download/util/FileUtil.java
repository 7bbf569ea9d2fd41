/*
 * Static helpers for download files: a name taken from a URL, an extension taken from a file name,
 * and an existence check for a path. Each returns null or false for empty input.
 */
package com.talrodex.download.util;

import java.io.File;
import java.util.UUID;

public class FileUtil {

    /**
     * 获取文件名称
     * @param url 下载文件的url地址
     * @return
     */
    public static String getFileNameByUrl(String url){
        if(StringUtil.isEmpty(url)){
            return null;
        }
        int queryParamPos = url.lastIndexOf("?");
        int urlPathLen = url.lastIndexOf("/");

        // A slash after the last "?" (as in "h/a?x=/b") leaves no usable name, so a random UUID is
        // returned instead.
        if (queryParamPos > 0 && urlPathLen >= queryParamPos) {
            return UUID.randomUUID().toString();
        }

        return url.substring(urlPathLen + 1, queryParamPos < 0 ? url.length() : queryParamPos);
    }

    /**
     * 获取扩展名
     * @param fileName 文件名称
     * @return
     */
    public static String getFileExtendName(String fileName){
        if(StringUtil.isEmpty(fileName)){
            return null;
        }
        int extendPos = fileName.lastIndexOf(".");
        // No dot gives "unknown"; "a.tar.gz" gives "gz".
        return extendPos<0?"unknown":fileName.substring(extendPos + 1);
    }

    /**
     * 判断文件是否存在
     * @param filePath 文件路径
     * @return
     */
    public static boolean isFileExists(String filePath){
        if(StringUtil.isEmpty(filePath)){
            return false;
        }
        return new File(filePath).exists();
    }




}
