package com.zenvetia.calligraphy.im

import com.google.gson.JsonObject
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.im.entity.ComplaintItemEntity
import com.zenvetia.im.entity.TeacherListEntity
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The app's IM backend: head teachers, group name cards and complaints about groups and live rooms. */
interface ImApi {
    /** Sets the user's name card in an IM group (body: imGroupId, isVip). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/api/imGroup/updateUserNameCard")
    suspend fun updateUserNameCard(@Body body: JsonObject): RespDataJavaBean<Boolean>

    /** The head teachers of the user's classes. */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/api/imTeacher/list")
    suspend fun getTeacherList(@Body body: JsonObject): RespDataJavaBean<List<TeacherListEntity>>

    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/api/complaint/items")
    suspend fun getComplaintItems(@Body body: JsonObject): RespDataJavaBean<List<ComplaintItemEntity>>

    /** Files a complaint (body: itemId, content, source GROUP or LIVINGROOM, liveId). */
    @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
    @POST("/small/api/complaint/submit")
    suspend fun submitComplaint(@Body body: JsonObject): RespDataJavaBean<Boolean>
}
