/*
 * Holds one download-list row as a plain mutable bean. Each private field has a getter that
 * returns it unchanged and a setter that stores whatever it is given, null included, with no
 * checks, defaults or derived values. Nothing ties the fields together, so filling either the file
 * fields or the video fields of a row is up to the caller. Every field except isMakeUp is an
 * object reference and starts null.
 */
package com.zenvetia.core.greendao.entity;

/**
 * One row of the download lists: a courseware/audio file (courseType set, file fields filled) or a
 * replay video (courseType empty, video fields filled).
 */
public class DownloadingVideoAndPdfEntity {
    private String fileName;
    private String filePath;
    private String dir;
    private String courseType;
    private Integer bundleId;
    private String bundleName;
    private Integer subjectId;
    private String subjectName;
    private String liveProvider;
    /**
     * Boxed, so it is null on a new row, and unboxing it into an int before a setter has run
     * throws NullPointerException. The same holds for every Integer, Long and Boolean field below.
     */
    private Integer status;
    /**
     * hasOpen and open are separate fields, and no code here keeps them in step, so setting one
     * leaves the other as it was.
     */
    private Boolean hasOpen;
    private Long endPos;
    /**
     * size and videoSizes are likewise independent: neither setter touches the other.
     */
    private Long size;
    private String downLoadId;
    private String courseId;
    private String vodSubject;
    private String coursePackageName;
    /**
     * A String here, while CoursewareEntity holds isTraining as an int, so copying between the two
     * needs a conversion.
     */
    private String isTraining;
    private String downLoadUrl;
    private String teacherName;
    private String courseTime;
    private String readTime;
    private Integer nPercent;
    /**
     * status and nStatus are two separate Integer fields with their own accessors, and a row may
     * hold either one or both.
     */
    private Integer nStatus;
    private Long videoSizes;
    private Boolean open;
    private String localPath;
    /**
     * An Integer here, unlike the int isShowSelect of DownloadSubjectEntity, so it reads null
     * rather than 0 until it is set.
     */
    private Integer isShowSelect;
    /**
     * The only primitive field, so a new row reads false here, never null.
     */
    private boolean isMakeUp;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public Integer getBundleId() {
        return bundleId;
    }

    public void setBundleId(Integer bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getLiveProvider() {
        return liveProvider;
    }

    public void setLiveProvider(String liveProvider) {
        this.liveProvider = liveProvider;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getHasOpen() {
        return hasOpen;
    }

    public void setHasOpen(Boolean hasOpen) {
        this.hasOpen = hasOpen;
    }

    public Long getEndPos() {
        return endPos;
    }

    public void setEndPos(Long endPos) {
        this.endPos = endPos;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getVodSubject() {
        return vodSubject;
    }

    public void setVodSubject(String vodSubject) {
        this.vodSubject = vodSubject;
    }

    public String getCoursePackageName() {
        return coursePackageName;
    }

    public void setCoursePackageName(String coursePackageName) {
        this.coursePackageName = coursePackageName;
    }

    public String getIsTraining() {
        return isTraining;
    }

    public void setIsTraining(String isTraining) {
        this.isTraining = isTraining;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public String getReadTime() {
        return readTime;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    /**
     * Under the JavaBeans naming rule, a property name whose first two letters are capitals keeps
     * them. Bean tools therefore see getNPercent and setNPercent, like getNStatus and setNStatus,
     * as the property NPercent rather than nPercent.
     */
    public Integer getNPercent() {
        return nPercent;
    }

    public void setNPercent(Integer nPercent) {
        this.nPercent = nPercent;
    }

    public Integer getNStatus() {
        return nStatus;
    }

    public void setNStatus(Integer nStatus) {
        this.nStatus = nStatus;
    }

    public Long getVideoSizes() {
        return videoSizes;
    }

    public void setVideoSizes(Long videoSizes) {
        this.videoSizes = videoSizes;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Integer getIsShowSelect() {
        return isShowSelect;
    }

    public void setIsShowSelect(Integer isShowSelect) {
        this.isShowSelect = isShowSelect;
    }

    /**
     * Because the accessors are named isMakeUp and setMakeUp, bean tools see the property as
     * makeUp, while the field keeps its is prefix.
     */
    public boolean isMakeUp() {
        return isMakeUp;
    }

    public void setMakeUp(boolean makeUp) {
        isMakeUp = makeUp;
    }
}
