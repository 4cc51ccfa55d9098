/*
 * A greenDAO entity whose fields each map to a column, with no logic beyond its constructors and
 * accessors. greenDAO reads rows through the full constructor, while new rows start from the empty
 * one. Every column is boxed, so any of them may be null in a row. The class does not implement
 * Serializable.
 */
package com.zenvetia.core.greendao.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Where playback of a course video stopped, and how long it was watched.
 */
@Entity
public class VideoPlayDataEntity {
    /**
     * Null on a new object; greenDAO assigns the row id on insert and writes it back, so update
     * and delete need a row that was inserted or read.
     */
    @Id(autoincrement = true)
    private Long id;
    private String courseId;
    /**
     * playPosition, period, playTotalTime and totalTime are Integer while watchTime is Long.
     * Unboxing any of them from a row where the column is null throws NullPointerException.
     */
    private Integer playPosition;
    private Integer period;
    private Integer playTotalTime;
    private Long watchTime;
    private Integer totalTime;
    private String courseName;
    private String subjectsName;
    private String teacherUnitId;
    private String quizzesGroupId;
    private String liveProvider;
    /**
     * Held as text here, while CourseEntity keeps isTraining as an Int, so copying between the two
     * needs a conversion.
     */
    private String isTraining;
    private Boolean isMakeUp;
    private String teacherName;
    /**
     * greenDAO derives the column name from the field name, so renaming this field renames its
     * column. MigrationHelper copies only columns whose names match, so the old values would be
     * lost on upgrade.
     */
    private String craetTime;
    private String courseTime;
    private String pdfUrl;
    private Integer shortVideoId;

    /**
     * Takes every column in field order, id first; its parameters must follow the fields, since
     * this is the form a row is read back into.
     */
    public VideoPlayDataEntity(Long id, String courseId, Integer playPosition, Integer period, Integer playTotalTime, Long watchTime, Integer totalTime, String courseName, String subjectsName, String teacherUnitId, String quizzesGroupId, String liveProvider, String isTraining, Boolean isMakeUp, String teacherName, String craetTime, String courseTime, String pdfUrl, Integer shortVideoId) {
        this.id = id;
        this.courseId = courseId;
        this.playPosition = playPosition;
        this.period = period;
        this.playTotalTime = playTotalTime;
        this.watchTime = watchTime;
        this.totalTime = totalTime;
        this.courseName = courseName;
        this.subjectsName = subjectsName;
        this.teacherUnitId = teacherUnitId;
        this.quizzesGroupId = quizzesGroupId;
        this.liveProvider = liveProvider;
        this.isTraining = isTraining;
        this.isMakeUp = isMakeUp;
        this.teacherName = teacherName;
        this.craetTime = craetTime;
        this.courseTime = courseTime;
        this.pdfUrl = pdfUrl;
        this.shortVideoId = shortVideoId;
    }

    /**
     * Builds an empty entity to fill with setters; every field, id included, stays null until set.
     */
    public VideoPlayDataEntity() {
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

    public Integer getPlayPosition() {
        return this.playPosition;
    }

    public void setPlayPosition(Integer playPosition) {
        this.playPosition = playPosition;
    }

    public Integer getPeriod() {
        return this.period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public Integer getPlayTotalTime() {
        return this.playTotalTime;
    }

    public void setPlayTotalTime(Integer playTotalTime) {
        this.playTotalTime = playTotalTime;
    }

    public Long getWatchTime() {
        return this.watchTime;
    }

    public void setWatchTime(Long watchTime) {
        this.watchTime = watchTime;
    }

    public Integer getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSubjectsName() {
        return this.subjectsName;
    }

    public void setSubjectsName(String subjectsName) {
        this.subjectsName = subjectsName;
    }

    public String getTeacherUnitId() {
        return this.teacherUnitId;
    }

    public void setTeacherUnitId(String teacherUnitId) {
        this.teacherUnitId = teacherUnitId;
    }

    public String getQuizzesGroupId() {
        return this.quizzesGroupId;
    }

    public void setQuizzesGroupId(String quizzesGroupId) {
        this.quizzesGroupId = quizzesGroupId;
    }

    public String getLiveProvider() {
        return this.liveProvider;
    }

    public void setLiveProvider(String liveProvider) {
        this.liveProvider = liveProvider;
    }

    public String getIsTraining() {
        return this.isTraining;
    }

    public void setIsTraining(String isTraining) {
        this.isTraining = isTraining;
    }

    /**
     * Returns a Boolean that may be null, which is distinct from false, so a plain unboxing test
     * throws on a row that never set it.
     */
    public Boolean getIsMakeUp() {
        return this.isMakeUp;
    }

    public void setIsMakeUp(Boolean isMakeUp) {
        this.isMakeUp = isMakeUp;
    }

    public String getTeacherName() {
        return this.teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCraetTime() {
        return this.craetTime;
    }

    public void setCraetTime(String craetTime) {
        this.craetTime = craetTime;
    }

    public String getCourseTime() {
        return this.courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public Integer getShortVideoId() {
        return this.shortVideoId;
    }

    public void setShortVideoId(Integer shortVideoId) {
        this.shortVideoId = shortVideoId;
    }
}
