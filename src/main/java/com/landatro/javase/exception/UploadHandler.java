/*
 * Uploads a file as a multipart POST to a fixed address. It returns false on a malformed address
 * or an HttpException, so ExceptionServer keeps the file for another pass.
 */
package com.landatro.javase.exception;

import com.landatro.javase.file.FileHandler;
import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.http.HttpParams;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class UploadHandler implements FileHandler {
    private String urlString;

    public UploadHandler(String urlString) {
        this.urlString = urlString;
    }

    public boolean handle(File file) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        // A new client is built for each call. The full address string is used both as the host
        // and as the request url, and the response text is ignored.
        HttpClient httpClient = new HttpJavaClient();
        httpClient.setHost(url);
        HttpParams params = new HttpParams();
        params.put("file", file);
        try {
            httpClient.multipartPostGetText(urlString, params);
        } catch (HttpException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


}
