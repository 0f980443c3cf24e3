/*
 * Describes the JSON reply of the NLP service as Gson-mapped Kotlin classes: NlpResponseData holds
 * the top-level keys, Data holds the nested "data" object and HintUrl holds the nested "hint_url"
 * object. Each property takes its JSON key from @SerializedName, so a Kotlin name can differ from
 * its key, as with "question_list" read into list. The classes only carry values; parsing and use
 * happen in the code that receives them. kidsInfo reuses the type declared inside ReqNLP.
 */
package com.lanvitro.babymentalv2.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanvitro.babymentalv2.data.req.ReqNLP

data class NlpResponseData(

    @Expose
    @SerializedName("actionName")
    val actionName: String,

    @Expose
    @SerializedName("category")
    val category: String,

    @Expose
    @SerializedName("hint")
    val hint: ArrayList<String>,

    @Expose
    @SerializedName("kids_info")
    val kidsInfo: ReqNLP.kidsInfo,

    @Expose
    @SerializedName("query")
    val query: String,

    @Expose
    @SerializedName("question")
    val question: String,

    @SerializedName("question_arr")
    val questionArr: ArrayList<String>,

    @SerializedName("lecture_arr")
    val lecture_arr: ArrayList<String>,

    @SerializedName("ex_question")
    val ex_question: ArrayList<String>,

    @Expose
    @SerializedName("yon")
    val yon: Int,

    @Expose
    @SerializedName("data")
    val data: Data,

    @SerializedName("answer")
    val answer: ArrayList<String>,

    @SerializedName("hint_url")
    val hintUrl: HintUrl,

    @Expose
    @SerializedName("question_list")
    val list: HashMap<String, String>,

    @Expose
    @SerializedName("age")
    val age: Int
) {

    data class HintUrl(
        @Expose
        @SerializedName("url")
        val url : String,

        @Expose
        @SerializedName("length")
        val length : Int )

    /**
     * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson calls
     * it, and keys missing from the JSON keep their empty-string, zero or empty-list values.
     */
    data class Data(
        @Expose
        @SerializedName("answerCategory")
        val answerCategory: String = "",

        @Expose
        @SerializedName("answer")
        val answer: ArrayList<String> = arrayListOf(),

        @Expose
        @SerializedName("id")
        val questionId: String = "",

        @Expose
        @SerializedName("category")
        val category: String = "",


        @Expose
        @SerializedName("max_sequence")
        val maxSequence: Int = 0,

        @Expose
        @SerializedName("sequence")
        val sequence: Int = 0,

        @Expose
        @SerializedName("question")
        val question: String = "",

        @Expose
        @SerializedName("title")
        val title: String = "",

        @Expose
        @SerializedName("description")
        val description: String = "",

        @Expose
        @SerializedName("category_detail")
        val category_detail: String = "",

        @Expose
        @SerializedName("url")
        val url: String = "",

        @Expose
        @SerializedName("cnt")
        val cnt: Int = 0,

        @Expose
        @SerializedName("tip")
        val tip: String = "",

        @Expose
        @SerializedName("button_list")
        val buttonList: ArrayList<String> = arrayListOf()


        )
}
