/*
 * Static file helpers: deleting one empty directory and printing the outcome, deleting a file or a
 * directory tree depth first, and copying a file through NIO channels after removing any existing
 * target.
 */
package com.lecloud.js.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileHelper {
	/**
	 * Reports the outcome on standard output only, and the caller gets no return value.
	 */
	public static void doDeleteEmptyDir(String dir) {  
		boolean success = (new File(dir)).delete();  //如果它代表的文件是文件夹，那么就要求文件夹的下面一个文件都没有。  
		if (success) {  
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {  
			System.out.println("Failed to delete empty directory: " + dir);
		}  
	}  
	/**
	 * Recurses into the children first and stops at the first child that fails to delete,
	 * returning false with the rest left in place; a plain file goes straight to delete, and a
	 * missing path returns false.
	 */
	public static boolean deleteDir(File dir) {
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	 
	    // 目录此时为空，可以删除  
	    return dir.delete();
	}
	/** 
	 * 通过FileChannel实现文件复制 
	 *  
	 * @param sourceFile 源文件
	 * @param targetFile 目标文件
	 */  
	public static void fileChannelCopy(File sourceFile, File targetFile) {
		// The target is removed first, and FileOutputStream then creates it afresh.
		if(targetFile.exists())
			targetFile.delete();
	        FileInputStream inputStream = null;
	        FileOutputStream outputStream = null;
	        FileChannel in = null;
	        FileChannel out = null;
	        try {
	            inputStream = new FileInputStream(sourceFile);
	            outputStream = new FileOutputStream(targetFile);
	            in = inputStream.getChannel();//得到对应的文件通道  
	            out = outputStream.getChannel();//得到对应的文件通道  
	            // An IOException here is only printed, and the method still returns normally.
	            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道  
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            try {
	            	if (inputStream != null) inputStream.close();
	            	if (in != null) in.close();
	            	if (outputStream != null) outputStream.close();
	            	if (out != null) out.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
}
