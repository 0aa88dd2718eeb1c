/*
 * Album folder that groups photos under a name, with a selection flag and a text dump of its
 * contents.
 */
package com.vallania.ordersystem.bean;

import java.util.ArrayList;
import java.util.List;

public class AlbumFolderBean {
    /** 文件夹名称 */
    public String name;
    /** 文件夹下的图片 */
    public List<PhotoBean> photos = new ArrayList<PhotoBean>();

    public boolean isClick;

    /**
     * Writes the folder name, then each photo on its own tab-indented line, with every line ending
     * in CRLF; two photos give "name\r\n\tp1\r\n\tp2\r\n". An empty photo list gives an empty
     * string with no name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < photos.size(); i++) {
            if (i == 0) {
                sb.append(name);
                sb.append("\r\n");
                sb.append("\t");
                sb.append(photos.get(i));
                sb.append("\r\n");
            }
            if (i > 0) {
                sb.append("\t");
                sb.append(photos.get(i));
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }
}
