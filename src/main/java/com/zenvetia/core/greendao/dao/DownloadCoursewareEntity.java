/*
 * A greenDAO entity: each field maps to a column of its table. The full constructor is the form in
 * which a row is read back, and the empty one plus setters is how a new row is built. Every column
 * except size is boxed and may be null in a row. size is a primitive long and so is never null.
 * status, endPos and size together describe a download's progress.
 */
package com.zenvetia.core.greendao.dao;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A courseware or audio file of a lesson downloaded for offline use.
 */
@Entity
public class DownloadCoursewareEntity implements Serializable {
    /**
     * A fixed serialVersionUID lets a serialized instance still be read after compatible field
     * changes, instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new entity; greenDAO assigns the row id on insert and writes it back into this
     * field, so update and delete need an entity that was inserted or read from the table.
     */
    @Id(autoincrement = true)
    private Long id;
    private String fileName;
    /** The URL the file is fetched from */
    private String filePath;
    /** The local file */
    private String dir;
    /** "audio", "courseware" or "packagedatum" */
    private String courseType;
    private Integer bundleId;
    private String bundleName;
    private Integer subjectId;
    private String subjectName;
    private String liveProvider;
    /** 1 waiting, 2 paused, 3 downloading, 4 done, 5 failed */
    private Integer status;
    private Boolean hasOpen;
    /** Bytes written so far */
    private Long endPos;
    /** Total bytes, 0 while unknown */
    private long size;
    private Long addTime;
    /** 0 hidden, 1 selectable, 2 selected */
    private Integer isShowSelect;

    /**
     * Takes every column in field order, id first; this is the constructor greenDAO reads a row
     * into, so its parameters follow the fields.
     */
    public DownloadCoursewareEntity(Long id, String fileName, String filePath, String dir, String courseType, Integer bundleId, String bundleName, Integer subjectId, String subjectName, String liveProvider, Integer status, Boolean hasOpen, Long endPos, long size, Long addTime, Integer isShowSelect) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.dir = dir;
        this.courseType = courseType;
        this.bundleId = bundleId;
        this.bundleName = bundleName;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.liveProvider = liveProvider;
        this.status = status;
        this.hasOpen = hasOpen;
        this.endPos = endPos;
        this.size = size;
        this.addTime = addTime;
        this.isShowSelect = isShowSelect;
    }

    /**
     * Builds an empty entity to fill with setters; id and every boxed field stay null until set,
     * and size stays 0.
     */
    public DownloadCoursewareEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDir() {
        return this.dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getCourseType() {
        return this.courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public Integer getBundleId() {
        return this.bundleId;
    }

    public void setBundleId(Integer bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleName() {
        return this.bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public Integer getSubjectId() {
        return this.subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return this.subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getLiveProvider() {
        return this.liveProvider;
    }

    public void setLiveProvider(String liveProvider) {
        this.liveProvider = liveProvider;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getHasOpen() {
        return this.hasOpen;
    }

    public void setHasOpen(Boolean hasOpen) {
        this.hasOpen = hasOpen;
    }

    public Long getEndPos() {
        return this.endPos;
    }

    public void setEndPos(Long endPos) {
        this.endPos = endPos;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Integer getIsShowSelect() {
        return this.isShowSelect;
    }

    public void setIsShowSelect(Integer isShowSelect) {
        this.isShowSelect = isShowSelect;
    }
}
