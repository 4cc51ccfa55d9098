/*
 * Screen with three buttons, and each button parses a hard-coded JSON array of advertisement
 * entries and shows it in an advertise view. Each string becomes a list of AdvertiseDataObject
 * through JsonUtils with a Gson TypeToken. showAdvertises then makes the layout visible and
 * shortens the list to a limit chosen from the first entry's style.
 */
package com.zenvetia.dailystudy

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.util.JsonUtils
import com.google.gson.reflect.TypeToken
import com.zenvetia.appblogic.databinding.ActivityForTestBinding
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseDataObject

class AndroidTestActivity : AppCompatActivity() {

    private lateinit var binding: ActivityForTestBinding

    /**
     * Six entries, all with style "2", and the last five repeat id 552 with the same image. Six is
     * not above the style-2 limit of 12, so all six are shown.
     */
    private val sampleJsonStyle2 = "[{ \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 551, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"creditPage\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/6da7f15886964297969a966f64c31014.jpeg\", \t\t\"style\": \"2\" \t}, { \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 552, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"indexOfMall\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/c8143f7faf7a4b62b67dd52fc83adb5a.jpeg\", \t\t\"style\": \"2\" \t}, { \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 552, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"indexOfMall\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/c8143f7faf7a4b62b67dd52fc83adb5a.jpeg\", \t\t\"style\": \"2\" \t}, { \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 552, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"indexOfMall\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/c8143f7faf7a4b62b67dd52fc83adb5a.jpeg\", \t\t\"style\": \"2\" \t} ,{ \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 552, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"indexOfMall\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/c8143f7faf7a4b62b67dd52fc83adb5a.jpeg\", \t\t\"style\": \"2\" \t}, { \t\t\"directType\": 2, \t\t\"experienceCourseId\": null, \t\t\"h5Url\": null, \t\t\"id\": 552, \t\t\"pageParam\": {}, \t\t\"pagePath\": \"indexOfMall\", \t\t\"positionPic\": \"https://test-static.example/back_freestudy/c8143f7faf7a4b62b67dd52fc83adb5a.jpeg\", \t\t\"style\": \"2\" \t}]"

    /**
     * Three identical entries with style "1", each with a pageParam that holds skuId. The string
     * begins with a space and a newline before the array. Three is under the style-1 limit of 6,
     * so all three are shown.
     */
    private val sampleJsonStyle1 = " \n" +
            "[{\n" +
            " \t\t\"directType\": 2,\n" +
            " \t\t\"experienceCourseId\": null,\n" +
            " \t\t\"h5Url\": null,\n" +
            " \t\t\"id\": 691,\n" +
            " \t\t\"pageParam\": {\n" +
            " \t\t\t\"skuId\": \"1\"\n" +
            " \t\t},\n" +
            " \t\t\"pagePath\": \"memberPage\",\n" +
            " \t\t\"positionPic\": \"https://test-static.example/back_freestudy/3b1c8c4074ac46a3b93c7076cf8512d7.png\",\n" +
            " \t\t\"style\": \"1\"\n" +
            " \t},{\n" +
            " \t\t\"directType\": 2,\n" +
            " \t\t\"experienceCourseId\": null,\n" +
            " \t\t\"h5Url\": null,\n" +
            " \t\t\"id\": 691,\n" +
            " \t\t\"pageParam\": {\n" +
            " \t\t\t\"skuId\": \"1\"\n" +
            " \t\t},\n" +
            " \t\t\"pagePath\": \"memberPage\",\n" +
            " \t\t\"positionPic\": \"https://test-static.example/back_freestudy/3b1c8c4074ac46a3b93c7076cf8512d7.png\",\n" +
            " \t\t\"style\": \"1\"\n" +
            " \t},{\n" +
            " \t\t\"directType\": 2,\n" +
            " \t\t\"experienceCourseId\": null,\n" +
            " \t\t\"h5Url\": null,\n" +
            " \t\t\"id\": 691,\n" +
            " \t\t\"pageParam\": {\n" +
            " \t\t\t\"skuId\": \"1\"\n" +
            " \t\t},\n" +
            " \t\t\"pagePath\": \"memberPage\",\n" +
            " \t\t\"positionPic\": \"https://test-static.example/back_freestudy/3b1c8c4074ac46a3b93c7076cf8512d7.png\",\n" +
            " \t\t\"style\": \"1\"\n" +
            " \t}\n" +
            " \t]"

    /**
     * Five entries. The first has style "2" and the other four have style "1". Because the limit
     * is chosen from the first entry only, the style-2 limit of 12 applies to the whole list, so
     * all five are shown.
     */
    private val sampleJsonMixed = "[{\n" +
            "\t\"directType\": 2,\n" +
            "\t\"experienceCourseId\": null,\n" +
            "\t\"h5Url\": null,\n" +
            "\t\"id\": 672,\n" +
            "\t\"pageParam\": {\n" +
            "\t\t\"productSpuId\": \"734\"\n" +
            "\t},\n" +
            "\t\"pagePath\": \"actualProductDetail\",\n" +
            "\t\"positionPic\": \"https://test-static.example/back_freestudy/71732d22168f486d90244eb2f5f7e280.jpeg\",\n" +
            "\t\"style\": \"2\"\n" +
            "}, {\n" +
            "\t\"directType\": 2,\n" +
            "\t\"experienceCourseId\": null,\n" +
            "\t\"h5Url\": null,\n" +
            "\t\"id\": 693,\n" +
            "\t\"pageParam\": {},\n" +
            "\t\"pagePath\": \"indexOfMall\",\n" +
            "\t\"positionPic\": \"https://test-static.example/back_freestudy/4496bce6cbca46bd9132ab8e77798282.jpg\",\n" +
            "\t\"style\": \"1\"\n" +
            "}, {\n" +
            "\t\"directType\": 2,\n" +
            "\t\"experienceCourseId\": null,\n" +
            "\t\"h5Url\": null,\n" +
            "\t\"id\": 694,\n" +
            "\t\"pageParam\": {},\n" +
            "\t\"pagePath\": \"indexOfMall\",\n" +
            "\t\"positionPic\": \"https://test-static.example/back_freestudy/3c5c0b3fdff34fad836215a998057b0d.jpg\",\n" +
            "\t\"style\": \"1\"\n" +
            "}, {\n" +
            "\t\"directType\": 2,\n" +
            "\t\"experienceCourseId\": null,\n" +
            "\t\"h5Url\": null,\n" +
            "\t\"id\": 695,\n" +
            "\t\"pageParam\": {},\n" +
            "\t\"pagePath\": \"indexOfMall\",\n" +
            "\t\"positionPic\": \"https://test-static.example/back_freestudy/4ca6f0f01a1e4b42af200aa79e706cee.jpg\",\n" +
            "\t\"style\": \"1\"\n" +
            "}, {\n" +
            "\t\"directType\": 2,\n" +
            "\t\"experienceCourseId\": null,\n" +
            "\t\"h5Url\": null,\n" +
            "\t\"id\": 696,\n" +
            "\t\"pageParam\": {},\n" +
            "\t\"pagePath\": \"indexOfMall\",\n" +
            "\t\"positionPic\": \"https://test-static.example/back_freestudy/1aee49be3a37425fb05ae7d70c1916da.jpg\",\n" +
            "\t\"style\": \"1\"\n" +
            "}]\n"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityForTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Parses on the main thread when the button is tapped. If jsonToList returns null, the
        // lambda returns early and the current display stays as it is.
        binding.btnStyle2.setOnClickListener {
            val list = JsonUtils.jsonToList(
                sampleJsonStyle2,
                object : TypeToken<List<AdvertiseDataObject>>() {}
            )
            showAdvertises(list ?: return@setOnClickListener)
        }

        binding.btnStyle1.setOnClickListener {
            val list = JsonUtils.jsonToList(
                sampleJsonStyle1,
                object : TypeToken<List<AdvertiseDataObject>>() {},
            )
            showAdvertises(list ?: return@setOnClickListener)
        }

        binding.btnMixed.setOnClickListener {
            val list = JsonUtils.jsonToList(sampleJsonMixed, object : TypeToken<List<AdvertiseDataObject>>() {})
            showAdvertises(list ?: return@setOnClickListener)
        }

        // The H5, native and sign actions get empty handlers, so tapping a shown advertisement
        // does nothing on this screen.
        binding.advertiseView.setActionH5 {}
        binding.advertiseView.setActionNative {}
        binding.advertiseView.setActionSign { _, _ -> }
    }

    /**
     * Expects a non-empty list. advertises[0] is read before any size check, so an empty list
     * throws IndexOutOfBoundsException.
     */
    fun showAdvertises(advertises: List<AdvertiseDataObject>) {
        binding.layoutAdvertise.visibility = View.VISIBLE

        // The limit depends on the first entry's style. Style 2 allows at most 12 entries, style 1
        // at most 6, and any other style has no limit. For example, 20 style-1 entries give
        // targetSize 6, while 8 style-2 entries stay at 8 because 8 is not above 12.
        val targetSize = if (
            advertises[0].style == 2 && advertises.size > 6 * 2
        ) {
            6 * 2
        } else if (
            advertises[0].style == 1 && advertises.size > 6
        ) {
            6
        } else {
            advertises.size
        }
        // subList returns a view of indices 0 up to but not including targetSize, not a copy.
        binding.advertiseView.showData(advertises.subList(0, targetSize))
    }
}
