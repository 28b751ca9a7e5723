/*
 * Central constants: the server base URL, numeric request and message codes, photo file names, a
 * file-provider authority, storage paths for OCR data and images, upload size in pixels and a
 * rotation angle.
 */
package com.qualarex.brucezh.infosystem.application;

import com.qualarex.brucezh.infosystem.widgets.camera.SDCardHelper;

import java.io.File;

public class Const {

    public static final int UPDATE_USER = 102;

    public static final String BASE_URL = "http://jqt.example:86/";
    public static final String HTTP = BASE_URL;
    public static final int UPDATE_ALL_INFO = 100;
    /**
     * Shares the value 102 with UPDATE_USER.
     */
    public static final int REQUEST_CODE_SEARCH = 102;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 101;
    public static final String ORG_NAME = "org.jpg";
    public static final String BACK_NAME = "back.jpg";
    public static final String FRONT_NAME = "front.jpg";
    public static final String CROP_NAME = "crop.jpg";
    public static final String PROVIDER_NAME = "com.infosystem.takephoto.fileprovider";

    /**
     * Evaluated once, when Const is first loaded, and declared above the paths that use it; static
     * fields initialise in text order, so moving it below them would leave it null while they are
     * built.
     */
    private static final String SD_BASE_PATH = SDCardHelper.getSDCardBaseDir();
    private static final String TESSDATA = "tessdata";
    private static final String IMAGENAME = "ocr.jpg";
    public static String LANG_EN = "eng";
    public static String LANG_ZH = "chi_sim";
    /**
     * With a base of "/sdcard" this gives "/sdcard/InfoSystem/", so DATA_PATH_TESSDATA becomes
     * "/sdcard/InfoSystem/tessdata/" and IMAGE_PATH becomes "/sdcard/InfoSystem/ocr.jpg".
     */
    public static final String DATA_PATH = SD_BASE_PATH + File.separator + "InfoSystem" + File.separator;
    public static final String DATA_PATH_TESSDATA = DATA_PATH + TESSDATA + File.separator;
    public static final String IMAGE_PATH = DATA_PATH + IMAGENAME;
    /**
     * Built the same way as DATA_PATH, so the two strings are equal.
     */
    public static final String ORG_PATH = SD_BASE_PATH + File.separator + "InfoSystem" + File.separator;

    /**
     * 上传图片的宽度和高度
     */
    public static final int UPLOAD_W = 320; //单位PX
    public static final int UPLOAD_H = 240;

    public static final float ROTATE_ANGLE = -90.f;

}
