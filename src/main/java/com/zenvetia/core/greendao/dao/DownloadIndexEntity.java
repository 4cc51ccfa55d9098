/*
 * A greenDAO entity whose fields each map to a column. courseId is stored as text. Every column,
 * status included, is boxed, so a row may leave any of them null.
 */
package com.zenvetia.core.greendao.dao;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One course queued through CourseDownloadService.
 */
@Entity
public class DownloadIndexEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new object; greenDAO fills it on insert and writes it back, so update and delete
     * need a row that was inserted or read.
     */
    @Id(autoincrement = true)
    private Long id;
    private String courseId;
    private String courseName;
    private String filePath;
    private Integer status;

    /**
     * Takes every column in field order, id first; greenDAO reads rows back through this
     * constructor, while new rows start from the empty one.
     */
    public DownloadIndexEntity(Long id, String courseId, String courseName, String filePath, Integer status) {
        this.id = id;
        this.courseId = courseId;
        this.courseName = courseName;
        this.filePath = filePath;
        this.status = status;
    }

    public DownloadIndexEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
