/*
 * Sends a crash log file to an issue tracker through its REST paths. Each handle call logs in with
 * the stored user name and password. It then creates an issue whose summary is the file name and
 * whose description is the file's UTF-8 text. A true result lets ExceptionServer retire the file;
 * false leaves it for the next pass.
 */
package com.landatro.javase.exception;

import com.landatro.javase.file.FileHandler;
import com.landatro.javase.file.FileUtil;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.lang.ThreadUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 用Post的方式直接将日志推送到服务端的服务器
 * 服务端必须是YouTrack的地址否则无效
 */
public class PostTrackHandler implements FileHandler {

    private String url;
    private String username;
    private String password;
    private String project;
    /**
     * One client is kept across calls, and handle sets its host from url each time, so a changed
     * url takes effect on the next call.
     */
    HttpJavaClient httpClient = new HttpJavaClient();

    public PostTrackHandler(String username, String password,String url,String project) {
        this.username = username;
        this.password = password;
        this.url = url;
        this.project = project;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public boolean handle(File file) {

        try {
            httpClient.setHost(new URL(url));
            HttpParams params = new HttpParams();
            params.put("login", username);
            params.put("password", password);
            String text = httpClient.postGetText("/youtrack/rest/user/login", params);
            // Only this exact reply body, compared without case, counts as a successful login; any
            // other reply returns false without creating an issue.
            if ("<login>ok</login>".equalsIgnoreCase(text)) {
                HttpParams issueParam = new HttpParams();
                issueParam.put("project", project);
                issueParam.put("summary", file.getName());
                String content = FileUtil.readFileText(file, "UTF-8");

                issueParam.put("description", content);
                // Every field, including the whole log text, travels in the query string of a PUT
                // that has no body.
                String paramString = httpClient.getParamString(issueParam);
                // This local url holds only the path and query; the host still comes from the
                // field set on the client above.
                String url = "/youtrack/rest/issue?" + paramString;
                httpClient.putGetText(url);
            } else {
                return false;
            }
        } catch (HttpException e) {
            // A 201 status that arrives as an HttpException is treated as success, so the issue
            // counts as created.
            if (e.getStatusCode() == 201) {
                return true;
            }
            e.printStackTrace();
            return false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Sends one file through handle directly, outside any ExceptionServer pass, and ignores the
     * result.
     */
    public static void main(String[] args) {
        ExceptionServer p = new ExceptionServer();
        PostTrackHandler fileHandler = new PostTrackHandler("tracker","PASSWORD" ,"http://tracker.example/", "M1");
        fileHandler.handle(new File("D://crash/test.log"));
        ThreadUtil.sleep(100000L);
    }
}
