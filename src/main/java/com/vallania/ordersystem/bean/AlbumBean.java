package com.vallania.ordersystem.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures by folder; names holds each folder's name at the folder's index.
 */
public class AlbumBean {

    public List<AlbumFolderBean> folders = new ArrayList<AlbumFolderBean>();
    public List<String> names = new ArrayList<String>();

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (AlbumFolderBean folder : folders) {
            sb.append(folder);
        }
        return sb.toString();
    }
}
