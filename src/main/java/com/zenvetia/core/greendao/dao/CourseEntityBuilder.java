/*
 * Collects the values for one CourseEntity piece by piece, then copies them all into a new
 * CourseEntity in a single step. A caller gets a fresh builder from aCourseEntity, chains any of
 * the with-methods, and ends with build. Each with-method stores one value and returns the same
 * builder. The builder checks and converts nothing: a value goes unchanged from the with-method
 * argument into a field, and from that field into the matching CourseEntity setter. The builder
 * keeps its state after build, so one configured builder can produce several entities.
 */
package com.zenvetia.core.greendao.dao;

import com.zenvetia.calligraphy.base.bean.GXVideoBean;
import com.zenvetia.core.greendao.entity.CoursewareMakeUpEntity;
import com.zenvetia.core.nodestudy.ShortVideoEntity;

import java.util.List;

/**
 * Final, with a private constructor, so aCourseEntity is the only way to get an instance. All
 * state is the fields below, and it lives only until build reads it.
 */
public final class CourseEntityBuilder {
    /**
     * The builder holds the caller's list reference, not a copy. Any elements the caller adds or
     * removes before build are what the entity receives.
     */
    private List<AttachmentEntity> attachments;
    private String attendClassDate;
    private String attendClassTime;
    private String audioURL;
    private int brandId;
    private String classId;
    private int classType;
    /**
     * Boxed Long, so an unset start or end time reaches the entity as null rather than 0. The long
     * fields leftTime and limitedTime have no such empty state and default to 0.
     */
    private Long courseEndTime;
    /**
     * Like the other Integer fields, stays null until withCourseId is called. The int fields such
     * as skuId or taskId fall back to 0 instead, so 0 cannot be told apart from never set.
     */
    private Integer courseId;
    private Integer courseLiveStatus;
    private String courseName;
    private String courseOnShowId;
    private Long courseStartTime;
    private String courseTeacherName;
    private String endTime;
    private String examUrl;
    private int exerciseExamId;
    private int exercisePaperId;
    private int exerciseRecordId;
    private String expiredLessonName;
    private GXVideoBean gxVideoBean;
    private int hasAttachment;
    private int hasFragment;
    private String homeWorkId;
    /**
     * Boxed Boolean, as are quizzesFinished and isWorkFinished, so each of these can be true,
     * false or null when the with-method was never called.
     */
    private Boolean isAttend;
    private Integer isExpired;
    private String isFakeLive;
    private Integer isTraining;
    private Boolean isWorkFinished;
    private String itemNo;
    private long leftTime;
    private long limitedTime;
    private String liveProvider;
    private String liveProviderMakeUp;
    private int mockExamId;
    private String mockExamName;
    private String normalCourseRoundId;
    private String nowNumber;
    private int ordDetailId;
    private String paperIdSource;
    private String pdfReadTimeForMakeUp;
    private CoursewareMakeUpEntity pdfUrlForMakeUp;
    private String playWebcastId;
    private String playWebcastIdForMakeUp;
    private String preparePostUrl;
    private String productionName;
    private int progress;
    private Boolean quizzesFinished;
    private String quizzesGroupId;
    private int recordId;
    private int replayState;
    private String score;
    private ShortVideoEntity shortVideoEntity;
    private String showDetailUrl;
    private int skuId;
    private String startTime;
    private String statusCode;
    private int subjectId;
    private int taskDetailId;
    private int taskId;
    private String tatolNumber;
    private String teacherAvatar;
    private String teacherEmail;
    private int teacherId;
    private String teacherWeChatNumber;
    private String teacherWx;
    private String type;
    private int videoId;
    private int videoTimeForMakeup;
    private int videoTimeForReplay;
    private String videoType;
    private int waitDays;

    /**
     * Private so a builder can only come from the static factory and cannot be subclassed.
     */
    private CourseEntityBuilder() {
    }

    /**
     * Each call returns a separate builder with every field at its Java default. Values set on one
     * builder never leak into another.
     */
    public static CourseEntityBuilder aCourseEntity() {
        return new CourseEntityBuilder();
    }

    /**
     * Each call creates a new CourseEntity and copies every builder field into it through its
     * setter. Fields never set are passed as their defaults: null for object and boxed fields, 0
     * for int and long fields. For example, aCourseEntity().withCourseId(7).withSkuId(3).build()
     * passes courseId 7 and skuId 3, passes null for courseName and isAttend, and passes 0 for
     * taskId and leftTime. Calling build again gives a distinct entity with the same values.
     * Object values such as attachments or gxVideoBean are handed over as the same references both
     * times, and no copy is made here.
     */
    public CourseEntity build() {
        CourseEntity courseEntity = new CourseEntity();
        // The copy order here does not follow the field order. Keep every field in this list when
        // fields are added, or the new value is silently dropped from the entity.
        courseEntity.setCourseId(this.courseId);
        courseEntity.setAttendClassDate(this.attendClassDate);
        courseEntity.setAttendClassTime(this.attendClassTime);
        courseEntity.setCourseEndTime(this.courseEndTime);
        courseEntity.setCourseLiveStatus(this.courseLiveStatus);
        courseEntity.setProductionName(this.productionName);
        courseEntity.setCourseName(this.courseName);
        courseEntity.setCourseOnShowId(this.courseOnShowId);
        courseEntity.setCourseStartTime(this.courseStartTime);
        courseEntity.setCourseTeacherName(this.courseTeacherName);
        courseEntity.setLiveProvider(this.liveProvider);
        courseEntity.setPlayWebcastId(this.playWebcastId);
        courseEntity.setQuizzesGroupId(this.quizzesGroupId);
        courseEntity.setQuizzesFinished(this.quizzesFinished);
        courseEntity.setIsAttend(this.isAttend);
        courseEntity.setIsTraining(this.isTraining);
        courseEntity.setTatolNumber(this.tatolNumber);
        courseEntity.setNowNumber(this.nowNumber);
        courseEntity.setAudioURL(this.audioURL);
        courseEntity.setHomeWorkId(this.homeWorkId);
        courseEntity.setPdfReadTimeForMakeUp(this.pdfReadTimeForMakeUp);
        // Passes a CoursewareMakeUpEntity object, not a string, so the entity and the builder
        // share that one instance.
        courseEntity.setPdfUrlForMakeUp(this.pdfUrlForMakeUp);
        courseEntity.setPlayWebcastIdForMakeUp(this.playWebcastIdForMakeUp);
        courseEntity.setIsExpired(this.isExpired);
        courseEntity.setExpiredLessonName(this.expiredLessonName);
        courseEntity.setTeacherAvatar(this.teacherAvatar);
        courseEntity.setPreparePostUrl(this.preparePostUrl);
        courseEntity.setType(this.type);
        courseEntity.setOrdDetailId(this.ordDetailId);
        courseEntity.setMockExamId(this.mockExamId);
        courseEntity.setMockExamName(this.mockExamName);
        courseEntity.setStartTime(this.startTime);
        courseEntity.setEndTime(this.endTime);
        courseEntity.setExerciseExamId(this.exerciseExamId);
        courseEntity.setExercisePaperId(this.exercisePaperId);
        courseEntity.setStatusCode(this.statusCode);
        courseEntity.setRecordId(this.recordId);
        courseEntity.setExerciseRecordId(this.exerciseRecordId);
        courseEntity.setScore(this.score);
        courseEntity.setWaitDays(this.waitDays);
        courseEntity.setTeacherId(this.teacherId);
        courseEntity.setTeacherEmail(this.teacherEmail);
        courseEntity.setIsWorkFinished(this.isWorkFinished);
        courseEntity.setPaperIdSource(this.paperIdSource);
        courseEntity.setReplayState(this.replayState);
        courseEntity.setHasAttachment(this.hasAttachment);
        courseEntity.setShortVideoEntity(this.shortVideoEntity);
        courseEntity.setVideoType(this.videoType);
        courseEntity.setVideoTimeForReplay(this.videoTimeForReplay);
        courseEntity.setVideoTimeForMakeup(this.videoTimeForMakeup);
        courseEntity.setHasFragment(this.hasFragment);
        courseEntity.setSubjectId(this.subjectId);
        courseEntity.setClassId(this.classId);
        courseEntity.setTeacherWeChatNumber(this.teacherWeChatNumber);
        courseEntity.setClassType(this.classType);
        courseEntity.setItemNo(this.itemNo);
        courseEntity.setSkuId(this.skuId);
        courseEntity.setLimitedTime(this.limitedTime);
        courseEntity.setTeacherWx(this.teacherWx);
        courseEntity.setProgress(this.progress);
        courseEntity.setBrandId(this.brandId);
        courseEntity.setNormalCourseRoundId(this.normalCourseRoundId);
        courseEntity.setTaskDetailId(this.taskDetailId);
        courseEntity.setTaskId(this.taskId);
        courseEntity.setVideoId(this.videoId);
        courseEntity.setIsFakeLive(this.isFakeLive);
        courseEntity.setLiveProviderMakeUp(this.liveProviderMakeUp);
        courseEntity.setLeftTime(this.leftTime);
        courseEntity.setExamUrl(this.examUrl);
        courseEntity.setShowDetailUrl(this.showDetailUrl);
        // The same list instance the caller passed to withAttachments, or null if it was never
        // set.
        courseEntity.setAttachments(this.attachments);
        courseEntity.setGxVideoBean(this.gxVideoBean);
        return courseEntity;
    }

    /**
     * Like every with-method, overwrites any earlier value, so the last call before build wins.
     * Null is accepted and simply clears the field.
     */
    public CourseEntityBuilder withAttachments(List<AttachmentEntity> attachments) {
        this.attachments = attachments;
        return this;
    }

    public CourseEntityBuilder withAttendClassDate(String attendClassDate) {
        this.attendClassDate = attendClassDate;
        return this;
    }

    public CourseEntityBuilder withAttendClassTime(String attendClassTime) {
        this.attendClassTime = attendClassTime;
        return this;
    }

    public CourseEntityBuilder withAudioURL(String audioURL) {
        this.audioURL = audioURL;
        return this;
    }

    public CourseEntityBuilder withBrandId(int brandId) {
        this.brandId = brandId;
        return this;
    }

    public CourseEntityBuilder withClassId(String classId) {
        this.classId = classId;
        return this;
    }

    public CourseEntityBuilder withClassType(int classType) {
        this.classType = classType;
        return this;
    }

    /**
     * Accepts null, which resets the time to the unset state. withLeftTime, by contrast, can only
     * reset to 0.
     */
    public CourseEntityBuilder withCourseEndTime(Long courseEndTime) {
        this.courseEndTime = courseEndTime;
        return this;
    }

    public CourseEntityBuilder withCourseId(Integer courseId) {
        this.courseId = courseId;
        return this;
    }

    public CourseEntityBuilder withCourseLiveStatus(Integer courseLiveStatus) {
        this.courseLiveStatus = courseLiveStatus;
        return this;
    }

    public CourseEntityBuilder withCourseName(String courseName) {
        this.courseName = courseName;
        return this;
    }

    public CourseEntityBuilder withCourseOnShowId(String courseOnShowId) {
        this.courseOnShowId = courseOnShowId;
        return this;
    }

    public CourseEntityBuilder withCourseStartTime(Long courseStartTime) {
        this.courseStartTime = courseStartTime;
        return this;
    }

    public CourseEntityBuilder withCourseTeacherName(String courseTeacherName) {
        this.courseTeacherName = courseTeacherName;
        return this;
    }

    public CourseEntityBuilder withEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public CourseEntityBuilder withExamUrl(String examUrl) {
        this.examUrl = examUrl;
        return this;
    }

    public CourseEntityBuilder withExerciseExamId(int exerciseExamId) {
        this.exerciseExamId = exerciseExamId;
        return this;
    }

    public CourseEntityBuilder withExercisePaperId(int exercisePaperId) {
        this.exercisePaperId = exercisePaperId;
        return this;
    }

    public CourseEntityBuilder withExerciseRecordId(int exerciseRecordId) {
        this.exerciseRecordId = exerciseRecordId;
        return this;
    }

    public CourseEntityBuilder withExpiredLessonName(String expiredLessonName) {
        this.expiredLessonName = expiredLessonName;
        return this;
    }

    /**
     * The parameter is spelled gxvideoBean while the field is gxVideoBean. The assignment goes
     * through this, so the two names never collide.
     */
    public CourseEntityBuilder withGxVideoBean(GXVideoBean gxvideoBean) {
        this.gxVideoBean = gxvideoBean;
        return this;
    }

    public CourseEntityBuilder withHasAttachment(int hasAttachment) {
        this.hasAttachment = hasAttachment;
        return this;
    }

    public CourseEntityBuilder withHasFragment(int hasFragment) {
        this.hasFragment = hasFragment;
        return this;
    }

    public CourseEntityBuilder withHomeWorkId(String homeWorkId) {
        this.homeWorkId = homeWorkId;
        return this;
    }

    /**
     * Passing null restores the unset state. It differs from passing false, and the entity
     * receives whichever was given.
     */
    public CourseEntityBuilder withIsAttend(Boolean isAttend) {
        this.isAttend = isAttend;
        return this;
    }

    /**
     * isExpired is an Integer, not a Boolean, so any number or null passes through unchanged. The
     * builder gives it no meaning.
     */
    public CourseEntityBuilder withIsExpired(Integer isExpired) {
        this.isExpired = isExpired;
        return this;
    }

    public CourseEntityBuilder withIsFakeLive(String isFakeLive) {
        this.isFakeLive = isFakeLive;
        return this;
    }

    public CourseEntityBuilder withIsTraining(Integer isTraining) {
        this.isTraining = isTraining;
        return this;
    }

    public CourseEntityBuilder withIsWorkFinished(Boolean isWorkFinished) {
        this.isWorkFinished = isWorkFinished;
        return this;
    }

    public CourseEntityBuilder withItemNo(String itemNo) {
        this.itemNo = itemNo;
        return this;
    }

    /**
     * Primitive long with no null state. Calling this with 0 and never calling it produce the same
     * entity.
     */
    public CourseEntityBuilder withLeftTime(long leftTime) {
        this.leftTime = leftTime;
        return this;
    }

    public CourseEntityBuilder withLimitedTime(long limitedTime) {
        this.limitedTime = limitedTime;
        return this;
    }

    public CourseEntityBuilder withLiveProvider(String liveProvider) {
        this.liveProvider = liveProvider;
        return this;
    }

    public CourseEntityBuilder withLiveProviderMakeUp(String liveProviderMakeUp) {
        this.liveProviderMakeUp = liveProviderMakeUp;
        return this;
    }

    public CourseEntityBuilder withMockExamId(int mockExamId) {
        this.mockExamId = mockExamId;
        return this;
    }

    public CourseEntityBuilder withMockExamName(String mockExamName) {
        this.mockExamName = mockExamName;
        return this;
    }

    public CourseEntityBuilder withNormalCourseRoundId(String normalCourseRoundId) {
        this.normalCourseRoundId = normalCourseRoundId;
        return this;
    }

    public CourseEntityBuilder withNowNumber(String nowNumber) {
        this.nowNumber = nowNumber;
        return this;
    }

    public CourseEntityBuilder withOrdDetailId(int ordDetailId) {
        this.ordDetailId = ordDetailId;
        return this;
    }

    public CourseEntityBuilder withPaperIdSource(String paperIdSource) {
        this.paperIdSource = paperIdSource;
        return this;
    }

    public CourseEntityBuilder withPdfReadTimeForMakeUp(String pdfReadTimeForMakeUp) {
        this.pdfReadTimeForMakeUp = pdfReadTimeForMakeUp;
        return this;
    }

    /**
     * Stores the object reference, so later changes to that CoursewareMakeUpEntity are seen by
     * every entity built from this builder.
     */
    public CourseEntityBuilder withPdfUrlForMakeUp(CoursewareMakeUpEntity pdfUrlForMakeUp) {
        this.pdfUrlForMakeUp = pdfUrlForMakeUp;
        return this;
    }

    public CourseEntityBuilder withPlayWebcastId(String playWebcastId) {
        this.playWebcastId = playWebcastId;
        return this;
    }

    public CourseEntityBuilder withPlayWebcastIdForMakeUp(String playWebcastIdForMakeUp) {
        this.playWebcastIdForMakeUp = playWebcastIdForMakeUp;
        return this;
    }

    public CourseEntityBuilder withPreparePostUrl(String preparePostUrl) {
        this.preparePostUrl = preparePostUrl;
        return this;
    }

    public CourseEntityBuilder withProductionName(String productionName) {
        this.productionName = productionName;
        return this;
    }

    /**
     * Stored as given with no range check. A negative or out-of-range progress goes straight to
     * the entity.
     */
    public CourseEntityBuilder withProgress(int progress) {
        this.progress = progress;
        return this;
    }

    /**
     * Null is allowed and is kept distinct from false until build copies it.
     */
    public CourseEntityBuilder withQuizzesFinished(Boolean quizzesFinished) {
        this.quizzesFinished = quizzesFinished;
        return this;
    }

    public CourseEntityBuilder withQuizzesGroupId(String quizzesGroupId) {
        this.quizzesGroupId = quizzesGroupId;
        return this;
    }

    public CourseEntityBuilder withRecordId(int recordId) {
        this.recordId = recordId;
        return this;
    }

    public CourseEntityBuilder withReplayState(int replayState) {
        this.replayState = replayState;
        return this;
    }

    public CourseEntityBuilder withScore(String score) {
        this.score = score;
        return this;
    }

    /**
     * Stores the reference directly. Entities built later from this builder all share this
     * ShortVideoEntity unless it is replaced first.
     */
    public CourseEntityBuilder withShortVideoEntity(ShortVideoEntity shortVideoEntity) {
        this.shortVideoEntity = shortVideoEntity;
        return this;
    }

    public CourseEntityBuilder withShowDetailUrl(String showDetailUrl) {
        this.showDetailUrl = showDetailUrl;
        return this;
    }

    public CourseEntityBuilder withSkuId(int skuId) {
        this.skuId = skuId;
        return this;
    }

    public CourseEntityBuilder withStartTime(String startTime) {
        this.startTime = startTime;
        return this;
    }

    public CourseEntityBuilder withStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public CourseEntityBuilder withSubjectId(int subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public CourseEntityBuilder withTaskDetailId(int taskDetailId) {
        this.taskDetailId = taskDetailId;
        return this;
    }

    public CourseEntityBuilder withTaskId(int taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * The name is kept exactly as the field and the CourseEntity setter spell it, so build can
     * match it one to one.
     */
    public CourseEntityBuilder withTatolNumber(String tatolNumber) {
        this.tatolNumber = tatolNumber;
        return this;
    }

    public CourseEntityBuilder withTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
        return this;
    }

    public CourseEntityBuilder withTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
        return this;
    }

    public CourseEntityBuilder withTeacherId(int teacherId) {
        this.teacherId = teacherId;
        return this;
    }

    public CourseEntityBuilder withTeacherWeChatNumber(String teacherWeChatNumber) {
        this.teacherWeChatNumber = teacherWeChatNumber;
        return this;
    }

    public CourseEntityBuilder withTeacherWx(String teacherWx) {
        this.teacherWx = teacherWx;
        return this;
    }

    public CourseEntityBuilder withType(String type) {
        this.type = type;
        return this;
    }

    public CourseEntityBuilder withVideoId(int videoId) {
        this.videoId = videoId;
        return this;
    }

    public CourseEntityBuilder withVideoTimeForMakeup(int videoTimeForMakeup) {
        this.videoTimeForMakeup = videoTimeForMakeup;
        return this;
    }

    public CourseEntityBuilder withVideoTimeForReplay(int videoTimeForReplay) {
        this.videoTimeForReplay = videoTimeForReplay;
        return this;
    }

    public CourseEntityBuilder withVideoType(String videoType) {
        this.videoType = videoType;
        return this;
    }

    /**
     * The last with-method. Like the others, it returns this so a chain can continue or end with
     * build.
     */
    public CourseEntityBuilder withWaitDays(int waitDays) {
        this.waitDays = waitDays;
        return this;
    }
}
