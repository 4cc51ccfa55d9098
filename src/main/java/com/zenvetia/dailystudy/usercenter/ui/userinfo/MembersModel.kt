package com.zenvetia.dailystudy.usercenter.ui.userinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import com.zenvetia.calligraphy.utils.ToastUtils2
import com.zenvetia.core.netretrofit.bean.RespDataJavaBean
import com.zenvetia.dailystudy.usercenter.entity.FamilyMemberEntity
import com.zenvetia.dailystudy.usercenter.entity.MemberType
import com.zenvetia.dailystudy.usercenter.ui.main.find.food.healthycal.bean.BMIData
import kotlinx.coroutines.launch
import network.ApiServiceFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/** The family health archive: the members, their kinds, and adding, editing and deleting one. */
class MembersModel : ViewModel() {

    interface MembersApi {
        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/social/dietitian/member/list")
        suspend fun list(@Body body: JsonObject): RespDataJavaBean<List<FamilyMemberEntity>>

        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/social/dietitian/member/types")
        suspend fun types(@Body body: JsonObject): RespDataJavaBean<List<MemberType>>

        /** Adds the member, or updates it when the body carries its id; answers the saved member. */
        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/social/dietitian/member/save")
        suspend fun save(@Body body: FamilyMemberEntity): RespDataJavaBean<FamilyMemberEntity>

        @Headers("gateway: 1", "Unsafe: True", "common_params: userId")
        @POST("/joint/social/dietitian/member/delete")
        suspend fun delete(@Body body: JsonObject): RespDataJavaBean<Boolean>
    }

    private val api = ApiServiceFactory.create(MembersApi::class.java)
    private val members = MutableLiveData<List<FamilyMemberEntity>>()
    private val types = MutableLiveData<List<MemberType>>()
    private val saved = MutableLiveData<FamilyMemberEntity?>()
    private val refresh = MutableLiveData<Boolean>()

    fun getMembers(): LiveData<List<FamilyMemberEntity>> = members

    /** The member chosen on the health screens (health record, BMI/BMR calculators). */
    val selectedMember = MutableLiveData<FamilyMemberEntity>()

    val currentMember: LiveData<FamilyMemberEntity> get() = selectedMember

    fun currentMember(): LiveData<FamilyMemberEntity> = selectedMember

    /** Takes a BMI/BMR result's body data into the chosen member it was worked out for. */
    fun updateBmiData(data: BMIData) {
        val m = selectedMember.value?.takeIf { it.id == data.memberId } ?: return
        data.height?.let { m.height = it }
        data.weight?.let { m.weight = it }
        data.gender?.let { m.gender = it }
        data.birth?.let { m.birth = it }
        data.bmi?.let { m.bmi = it.toFloat() }
        selectedMember.value = m
    }

    fun memberTypes(): LiveData<List<MemberType>> = types

    /** The member as the server saved it, after addMember / updateMember. */
    fun memberResult(): LiveData<FamilyMemberEntity?> = saved

    /** true when the list changed on the server (a member was deleted) and should be loaded again. */
    fun getRefreshEvent(): LiveData<Boolean> = refresh

    fun loadMembers() {
        viewModelScope.launch {
            runCatching { api.list(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.let { members.value = it.value.orEmpty() }
        }
    }

    fun requestMemberTypes() {
        viewModelScope.launch {
            runCatching { api.types(JsonObject()) }.getOrNull()?.takeIf { it.isSuccess }?.let { types.value = it.value.orEmpty() }
        }
    }

    fun addMember(member: FamilyMemberEntity) = save(member)

    fun updateMember(member: FamilyMemberEntity) = save(member)

    fun deleteMember(id: Int?) {
        id ?: return
        viewModelScope.launch {
            val result = runCatching { api.delete(JsonObject().apply { addProperty("id", id) }) }.getOrNull()
            if (result?.isSuccess == true) refresh.value = true else ToastUtils2.showToast(result?.error)
        }
    }

    private fun save(member: FamilyMemberEntity) {
        viewModelScope.launch {
            val result = runCatching { api.save(member) }.getOrNull()
            if (result?.isSuccess == true) saved.value = result.value else ToastUtils2.showToast(result?.error)
        }
    }
}
