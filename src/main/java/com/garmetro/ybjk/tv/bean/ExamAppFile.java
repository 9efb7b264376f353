/*
 * Carries one file as a Long id, a name, a URL, a mime string, its raw bytes and a cdt Date, with
 * public fields and plain getters and setters. Nothing here reads or checks the bytes; content,
 * fileUrl and mime are stored exactly as given.
 */
package com.garmetro.ybjk.tv.bean;

import java.util.Date;

public class ExamAppFile {
    public Long id;
    public String fileName;
    public String fileUrl;
    public String mime;
    public byte[] content;
    public Date cdt;

    public ExamAppFile() {
    }

    /**
     * Only id is set; content and the rest stay null.
     */
    public ExamAppFile(Long id) {
        this.id = id;
    }

    public ExamAppFile(Long id, String fileName, String fileUrl, String mime, byte[] content, Date cdt) {
        this.id = id;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.mime = mime;
        this.content = content;
        this.cdt = cdt;
    }

    public Date getCdt() {
        return cdt;
    }

    public void setCdt(Date cdt) {
        this.cdt = cdt;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's content.
     */
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
