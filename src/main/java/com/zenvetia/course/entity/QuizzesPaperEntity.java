/*
 * Holds one quiz paper's id, name, status code and record id as strings, built from server JSON
 * through the two static parse methods or rebuilt from a Parcel when passed between Android
 * components. The array parser hands each element to the object parser, which turns a blank record
 * id into "0". writeToParcel and the Parcel constructor must handle the four fields in the same
 * order, and Android calls CREATOR to rebuild instances.
 */
package com.zenvetia.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 试卷实体类
 */
public class QuizzesPaperEntity implements Parcelable {

    //试卷ID
    private String paperId;
    //试卷名称
    private String paperName;
    //试卷状态
    private String quizzesPaperStatusCode;
    //记录ID
    private String recordId;

    /**
     * Empty constructor used by the JSON parser, which then fills the fields through the setters.
     */
    public QuizzesPaperEntity() {
    }


    /**
     * JsonArray 转换 List<QuizzesPaperEntity>
     */
    public static List<QuizzesPaperEntity> pareQuizzesForJSONArray(JSONArray jsonArray) {
        // A null array yields null rather than an empty list, so callers must check; an empty
        // array yields an empty list.
        if (jsonArray == null) return null;
        List<QuizzesPaperEntity> quizzesPapers = new ArrayList<>();
        for (int i = 0;i < jsonArray.length();i++){
            // optJSONObject returns null for an element that is not an object, and the object
            // parser returns null for that, so the list can hold null entries.
            quizzesPapers.add(pareQuizzesForJSONObject(jsonArray.optJSONObject(i)));
        }
        return quizzesPapers;
    }

    /**
     * JsonObject 转换 QuizzesPaperEntity
     */
    public static QuizzesPaperEntity pareQuizzesForJSONObject(JSONObject jsonObject){
        if(jsonObject == null) return null;
        QuizzesPaperEntity quizzesPaper = new QuizzesPaperEntity();
        // optString returns an empty string for a missing key, so a missing key never leaves a
        // field null.
        quizzesPaper.setPaperId(jsonObject.optString("paperId"));
        quizzesPaper.setPaperName(jsonObject.optString("paperName"));
        quizzesPaper.setQuizzesPaperStatusCode(jsonObject.optString("quizzesPaperStatusCode"));
        quizzesPaper.setRecordId(jsonObject.optString("recordId"));
        // A record id that StringUtils.isNotBlank rejects, such as the empty string from a missing
        // key, is replaced with "0".
        if (!StringUtils.isNotBlank(quizzesPaper.getRecordId())) {
            quizzesPaper.setRecordId("0");
        }
        return quizzesPaper;
    }



    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getQuizzesPaperStatusCode() {
        return quizzesPaperStatusCode;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setQuizzesPaperStatusCode(String quizzesPaperStatusCode) {
        this.quizzesPaperStatusCode = quizzesPaperStatusCode;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.paperId);
        dest.writeString(this.paperName);
        dest.writeString(this.quizzesPaperStatusCode);
        dest.writeString(this.recordId);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; changing one order without the
     * other puts values into the wrong fields.
     */
    protected QuizzesPaperEntity(Parcel in) {
        this.paperId = in.readString();
        this.paperName = in.readString();
        this.quizzesPaperStatusCode = in.readString();
        this.recordId = in.readString();
    }

    public static final Creator<QuizzesPaperEntity> CREATOR = new Creator<QuizzesPaperEntity>() {
        @Override
        public QuizzesPaperEntity createFromParcel(Parcel source) {
            return new QuizzesPaperEntity(source);
        }

        @Override
        public QuizzesPaperEntity[] newArray(int size) {
            return new QuizzesPaperEntity[size];
        }
    };
}
