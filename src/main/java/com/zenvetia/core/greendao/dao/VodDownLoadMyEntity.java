/*
 * A greenDAO entity for one offline replay, with each field mapped to a column and every column
 * boxed, so any may be null. No unique index is declared, so inserting a second entity with the
 * same liveProvider and downLoadId adds a second row. The status codes match those of
 * DownloadCoursewareEntity. For example, a row with nStatus 4 is a finished download. greenDAO
 * derives column names from field names. MigrationHelper carries over only columns whose names
 * match, so renaming a field loses that column's data on upgrade.
 */
package com.zenvetia.core.greendao.dao;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A replay video downloaded for offline viewing, keyed by liveProvider and downLoadId.
 */
@Entity
public class VodDownLoadMyEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new object; greenDAO assigns the row id on insert and writes it back, so update
     * and delete need a row that was inserted or read.
     */
    @Id(autoincrement = true)
    private Long id;
    /** "sunlands" (live-class offline files) or "sunlands_pro" (VOD file) */
    private String liveProvider;
    /** The replay room id, or the pro video id */
    private String downLoadId;
    private String uuid;
    /** 1 waiting, 2 paused, 3 downloading, 4 done, 5 failed */
    private Integer nStatus;
    private Integer nPercent;
    private Long nLength;
    /** Seconds */
    private Long totalTime;
    /** Bytes */
    private Long videoSizes;
    /**
     * Integer here while ZenvetiaProDownloadUrlBean holds appId as a Long, so copying from that
     * bean narrows the value with intValue().
     */
    private Integer appId;
    private String fileId;
    /**
     * greenDAO's accessors for this field are getPSign and setPSign, following the bean rule for a
     * name whose second letter is upper case.
     */
    private String pSign;
    private String localPath;
    /**
     * A Boolean that may be null, which is distinct from false; unboxing it from a row that never
     * set it throws NullPointerException.
     */
    private Boolean isOpen;
    /**
     * courseId is text while roundId and subjectId are Integer, so matching a course by id
     * compares strings here.
     */
    private String courseId;
    private Integer roundId;
    private Integer subjectId;
    private String subjectName;
    private String vodSubject;
    private String coursePackageName;
    /**
     * Held as text, as in VideoPlayDataEntity, while CourseEntity keeps isTraining as an Int, so
     * copying from a CourseEntity needs a conversion.
     */
    private String isTraining;
    private Boolean isMakeUp;
    private String downLoadUrl;
    private String teacherName;
    private String courseTime;
    private String readTime;
    /** 0 hidden, 1 selectable, 2 selected */
    private Integer isShowSelect;

    /**
     * Takes every column in field order, id first; this is the constructor greenDAO reads a row
     * into, so its parameters must follow the fields.
     */
    public VodDownLoadMyEntity(Long id, String liveProvider, String downLoadId, String uuid, Integer nStatus, Integer nPercent, Long nLength, Long totalTime, Long videoSizes, Integer appId, String fileId, String pSign, String localPath, Boolean isOpen, String courseId, Integer roundId, Integer subjectId, String subjectName, String vodSubject, String coursePackageName, String isTraining, Boolean isMakeUp, String downLoadUrl, String teacherName, String courseTime, String readTime, Integer isShowSelect) {
        this.id = id;
        this.liveProvider = liveProvider;
        this.downLoadId = downLoadId;
        this.uuid = uuid;
        this.nStatus = nStatus;
        this.nPercent = nPercent;
        this.nLength = nLength;
        this.totalTime = totalTime;
        this.videoSizes = videoSizes;
        this.appId = appId;
        this.fileId = fileId;
        this.pSign = pSign;
        this.localPath = localPath;
        this.isOpen = isOpen;
        this.courseId = courseId;
        this.roundId = roundId;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.vodSubject = vodSubject;
        this.coursePackageName = coursePackageName;
        this.isTraining = isTraining;
        this.isMakeUp = isMakeUp;
        this.downLoadUrl = downLoadUrl;
        this.teacherName = teacherName;
        this.courseTime = courseTime;
        this.readTime = readTime;
        this.isShowSelect = isShowSelect;
    }

    /**
     * Builds an empty entity to fill with setters; every field, id included, stays null until set.
     */
    public VodDownLoadMyEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLiveProvider() {
        return this.liveProvider;
    }

    public void setLiveProvider(String liveProvider) {
        this.liveProvider = liveProvider;
    }

    public String getDownLoadId() {
        return this.downLoadId;
    }

    public void setDownLoadId(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns the boxed status; unboxing it from a row where no status was stored throws
     * NullPointerException.
     */
    public Integer getNStatus() {
        return this.nStatus;
    }

    public void setNStatus(Integer nStatus) {
        this.nStatus = nStatus;
    }

    public Integer getNPercent() {
        return this.nPercent;
    }

    public void setNPercent(Integer nPercent) {
        this.nPercent = nPercent;
    }

    public Long getNLength() {
        return this.nLength;
    }

    public void setNLength(Long nLength) {
        this.nLength = nLength;
    }

    public Long getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }

    public Long getVideoSizes() {
        return this.videoSizes;
    }

    public void setVideoSizes(Long videoSizes) {
        this.videoSizes = videoSizes;
    }

    public Integer getAppId() {
        return this.appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getPSign() {
        return this.pSign;
    }

    public void setPSign(String pSign) {
        this.pSign = pSign;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Boolean getIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Integer getRoundId() {
        return this.roundId;
    }

    public void setRoundId(Integer roundId) {
        this.roundId = roundId;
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

    public String getVodSubject() {
        return this.vodSubject;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    public String getCoursePackageName() {
        return this.coursePackageName;
    }

    public void setCoursePackageName(String coursePackageName) {
        this.coursePackageName = coursePackageName;
    }

    public String getIsTraining() {
        return this.isTraining;
    }

    public void setIsTraining(String isTraining) {
        this.isTraining = isTraining;
    }

    public Boolean getIsMakeUp() {
        return this.isMakeUp;
    }

    public void setIsMakeUp(Boolean isMakeUp) {
        this.isMakeUp = isMakeUp;
    }

    public String getDownLoadUrl() {
        return this.downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseTime() {
        return this.courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getReadTime() {
        return this.readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public Integer getIsShowSelect() {
        return this.isShowSelect;
    }

    public void setIsShowSelect(Integer isShowSelect) {
        this.isShowSelect = isShowSelect;
    }
}
