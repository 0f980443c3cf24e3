/*
 * Declares the REST endpoints as a Retrofit interface, where each annotated method becomes an HTTP
 * request resolved against the base URL of whichever Retrofit built the proxy. ApiHelper builds
 * three proxies for different hosts from this one interface. Most methods return an RxJava
 * Observable of Response<T>, so a non-2xx status still arrives as a value carrying its code and
 * error body, and only transport or parsing failures reach onError. The few Call-returning methods
 * send nothing until the caller executes or enqueues them.
 */
package com.lanvitro.babymentalv2.api

import com.lanvitro.babymentalv2.conversation.model.MsgListRes
import com.lanvitro.babymentalv2.data.BaseResponseData
import com.lanvitro.babymentalv2.data.CategoryResponseData
import com.lanvitro.babymentalv2.data.ChildIdData
import com.lanvitro.babymentalv2.data.DevMessageList
import com.lanvitro.babymentalv2.data.DevelopList
import com.lanvitro.babymentalv2.data.NlpResponseData
import com.lanvitro.babymentalv2.data.UserData
import com.lanvitro.babymentalv2.data.UserIdData
import com.lanvitro.babymentalv2.data.YoutubeList
import com.lanvitro.babymentalv2.data.analysis.ReqDataCheck
import com.lanvitro.babymentalv2.data.applog.AppLogMain
import com.lanvitro.babymentalv2.data.dailycheck.DailyCheckAnswer
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckCategories
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckData
import com.lanvitro.babymentalv2.data.dailycheck.ReqDailyCheckFinishList
import com.lanvitro.babymentalv2.data.kids.AddBabyReq
import com.lanvitro.babymentalv2.data.kids.GetKidsRes
import com.lanvitro.babymentalv2.data.quiz.QuizAnswer
import com.lanvitro.babymentalv2.data.quiz.QuizInfo
import com.lanvitro.babymentalv2.data.storyboard.PostCommentList
import com.lanvitro.babymentalv2.data.storyboard.PostData
import com.lanvitro.babymentalv2.data.storyboard.PostDataList
import com.lanvitro.babymentalv2.data.storyboard.PostDataReq
import com.lanvitro.babymentalv2.data.storyboard.PostMyList
import com.lanvitro.babymentalv2.data.storyboard.StoryCategories
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ApiService {
    /**
     * Overloads are chosen by argument count: this form has no child segment, while the next puts
     * child_id between user and age, so getDevelopList(5, 2, 12) requests user/child/tasks/5/2/12.
     */
    @GET("user/child/tasks/{user_id}/{age_start}")  // 발달 리스트 가져오기
    fun getDevelopList(@Path(value = "user_id") userId: Int, @Path("age_start") ageStart: Int): Observable<Response<DevelopList>>

    @GET("user/child/tasks/{user_id}/{child_id}/{age_start}")  // 발달 리스트 가져오기
    fun getDevelopList(@Path(value = "user_id") userId: Int, @Path("child_id") childId: Int, @Path("age_start") ageStart: Int): Observable<Response<DevelopList>>

    /**
     * Each map entry becomes one query parameter with its Int written as text, so mapOf("a" to 1)
     * gives ?a=1; an empty map requests the bare path.
     */
    @GET("user/child/tasks")
    fun getDevAgeList(@QueryMap map: Map<String, Int>): Observable<Response<DevelopList>>

    /**
     * Takes query parameters the same way as getDevAgeList, against the filter sub-path.
     */
    @GET("user/child/tasks/filter")
    fun getDevListFilter(@QueryMap map: Map<String, Int>): Observable<Response<DevelopList>>

    @GET("user/child/task/messages/{user_child_task_id}") // 육아상담 리스트 가져오기
    fun getDevelopCounselList(@Path(value = "user_child_task_id") userChildTaskId: Int)
            : Observable<Response<DevMessageList>>

    @GET("youtube/videos")
    fun getHomeYoutube(): Observable<Response<YoutubeList>> // 홈 유튜브 가져오기


    @GET("posts/recent/consultant/response")    // 홈 게시글 가져오기
    fun getHomePost(): Observable<Response<PostDataList>>

    @PUT("user/fcm")
    fun putFcmToken(@Body params: HashMap<String, Any>) : Observable<Response<BaseResponseData>>    // 토큰저장하기

    /**
     * HashMap<String, String> makes Gson expect a flat JSON object; a nested object or array in
     * the reply fails to parse and reaches onError.
     */
    @GET("user/child/task/example/{task_id}")
    fun getExampleVideo(
        @Path(value = "task_id") taskId: Int
    ): Observable<Response<HashMap<String, String>>>    // 예시 동영상 가져오기

    @DELETE("user/child/task/{user_id}/{task_id}")
    fun deleteDevCheckUser(
            @Path(value = "user_id") userId: Int,
            @Path(value = "task_id") taskId: Int
    ): Observable<Response<BaseResponseData>>

    /**
     * Same name as the method above; this three-argument form adds the child_id segment before the
     * task.
     */
    @DELETE("user/child/task/{user_id}/{child_id}/{task_id}")
    fun deleteDevCheckUser(
            @Path(value = "user_id") user_id: Int,
            @Path(value = "child_id") child_id: Int,
            @Path(value = "task_id") task_id: Int
    ): Observable<Response<BaseResponseData>>

    @POST("user/child/task")
    fun sendDevTask(
        @Body params: HashMap<String, Any>
    ): Observable<Response<HashMap<String, String>>>    // 1 task추가

    @GET("user/childs/{user_id}")
    fun getKidsInfo(@Path(value = "user_id") userId: Int): Observable<Response<GetKidsRes>>

    @PUT("user/nick_name")
    fun putUserNickName(@Body params: HashMap<String, Any>): Observable<Response<BaseResponseData>>

    /**
     * Overloaded: with no argument it lists the categories, with a category string it fetches that
     * category; Retrofit URL-encodes the string into the path.
     */
    @GET("daily/check/categories")
    fun getDailyCheckList(): Observable<Response<ReqDailyCheckCategories>>// 데일리 체크 카테고리

    @GET("daily/check/category/{category}")
    fun getDailyCheckList(
            @Path(value = "category") category: String
    ): Observable<Response<ReqDailyCheckData>>  // 특정 카테고리 데일리 체크 가져오기

    /**
     * date goes into the path as given, so its text must already be in the form the server
     * expects; nothing here formats it.
     */
    @GET("daily/check/{user_id}/{child_id}/{date}")
    fun getDailyFinishList(
            @Path(value = "user_id") userId: Int,
            @Path(value = "child_id") childId: Int,
            @Path(value = "date")  date: String
    ): Observable<Response<ReqDailyCheckFinishList>>

    /**
     * Returns a plain Call, not an Observable, so the request is sent only on execute() or
     * enqueue(); the reply is read as a map of Int values.
     */
    @POST("direct/message")
    fun sendRecord(
        @Body body: HashMap<String, Any>
    ): Call<HashMap<String, Int>>    //녹음 데이터 전송 후 아이디 반환

    /**
     * Call<Void> discards any response body, leaving the caller only the status and headers of the
     * Response.
     */
    @GET("direct/message/voice/{direct_message_id}")
    fun getURL(@Path(value = "direct_message_id") directMessageId: Int): Call<Void>    //녹음데이터 다운로드 URL얻기

    /**
     * Also Call<Void>, so success can only be judged from the status code.
     */
    @PUT("direct/message")
    fun putRecord(@Body body: HashMap<String, Any>): Call<Void>  //녹음데이터 처리완료

    @HTTP(hasBody = true, method = "DELETE", path = "direct/message")
    fun deleteRecord(@Body body: HashMap<String, Any>): Observable<Response<BaseResponseData>> // 일기 삭제 요청

    /**
     * offset is a path segment, not a query parameter, so each page is a new call with another
     * offset; the overload below adds child_id.
     */
    @GET("direct/messages/user/{user_id}/{offset}")
    fun getRecordList(
            @Path(value = "user_id") userId: Int,
            @Path(value = "offset") offset: Int
    ): Observable<Response<MsgListRes>> // 다이렉트 일기 리스트 가져오기

    @GET("direct/messages/user/{user_id}/{child_id}/{offset}")
    fun getRecordList(
            @Path(value = "user_id") userId: Int,
            @Path(value = "child_id") childId: Int,
            @Path(value = "offset") offset: Int
    ): Observable<Response<MsgListRes>> // 다이렉트 일기 리스트 가져오기


    /**
     * Sends a typed AddBabyReq instead of a map, so the JSON field names come from that class.
     */
    @POST("user/child")
    fun addChild(
            @Body body: AddBabyReq
    ): Observable<Response<ChildIdData>>

    /**
     * HashMap<String, Any?> allows null values, but the Gson from GsonConverterFactory.create()
     * does not serialise nulls, so null entries are left out of the JSON.
     */
    @PUT("user/child")
    fun updateChildInfo(
            @Body params: HashMap<String, Any?>
    ): Observable<Response<Void>>

    @GET("user/child/choice/{user_id}")
    fun getMainChild(
        @Path(value = "user_id") userId: Int
    ): Observable<Response<ChildIdData>>    // 메인 아이 가져오기

    /**
     * Values are Int, so Gson writes them as JSON numbers.
     */
    @PUT("user/child/choice")
    fun setMainChild(
        @Body body: HashMap<String, Int>
    ): Observable<Response<Void>>

    @HTTP(hasBody = true, method = "DELETE", path = "user/child")
    fun deleteChild(
        @Body params: HashMap<String, Int>
    ): Observable<Response<BaseResponseData>>    //아이 삭제

    @PUT("user/child/profile")
    fun putChildProfile(
        @Body params: HashMap<String, Any>
    ): Observable<Response<BaseResponseData>>

    @GET("data/{user_id}/{child_id}")
    fun getAnalysisData(
            @Path(value = "user_id") userId: Int,
            @Path(value = "child_id") childId: Int
    ) : Observable<Response<ReqDataCheck>>

    /**
     * putUserInfo and updateUserInfo both PUT to user with the same body type; this one parses
     * BaseResponseData, while updateUserInfo discards the reply.
     */
    @PUT("user")
    fun putUserInfo(
            @Body params: HashMap<String, Any>
    ): Observable<Response<BaseResponseData>>

    @PUT("user/profile")
    fun putUserProfile(
        @Body params: HashMap<String, Any>
    ): Observable<Response<BaseResponseData>>

    /**
     * The age goes in as a String, so "3" yields user/child/categories/3.
     */
    @GET("user/child/categories/{age}")
    fun getCategories(
            @Path(value = "age") ageYear: String
    ): Observable<Response<CategoryResponseData>>  // 아이 카테고리 리스트 가져오기

    @GET("user/profile/{user_id}")
    fun getUserProfile(
        @Path(value = "user_id") userId: Int
    ): Observable<Response<HashMap<String, String>>>    // 기존 프로필 가져오기

    /**
     * Sign-up uses a Call like the direct-message methods, and Map<String, String> is written as a
     * flat JSON object of strings.
     */
    @POST("user")
    fun kakaoAddUser(
            @Body body: Map<String, String>): Call<UserIdData>    // 회원가입

    @PUT("user")
    fun updateUserInfo(
            @Body params:HashMap<String, Any>
    ): Observable<Response<Void>>

    /**
     * With one argument only the new nick name is sent; the overload also passes the previous one.
     * Both are URL-encoded path segments, so a space or slash in a name is escaped rather than
     * splitting the path.
     */
    @GET("user/nick_name/{nick_name}")
    fun checkDupNickName(
            @Path(value = "nick_name") nick_name: String
    ): Observable<Response<BaseResponseData>>

    @GET("user/nick_name/{previous_nick_name}/{nick_name}")
    fun checkDupNickName(
            @Path(value = "previous_nick_name") previous_nick_name: String,
            @Path(value = "nick_name") nick_name: String
    ): Observable<Response<BaseResponseData>>

    @GET("user/{user_id}")
    fun getUserInfo(@Path(value = "user_id") user_id: Int): Observable<Response<UserData>>   //유저정보

    @GET("user/child/task/video/{user_child_task_id}")
    fun getVideoUrl(
        @Path(value = "user_child_task_id") userChildTaskId: Int
    ): Observable<Response<HashMap<String, String>>>  //동영상 다운로드 url

    /**
     * putTaskVideo, getCommonS3Url and putTaskThumbnail share one shape: a map body in, a flat
     * string map back.
     */
    @PUT("user/child/task/video")
    fun putTaskVideo(@Body params: HashMap<String, Any>): Observable<Response<HashMap<String, String>>>
    // 동영상 업로드용 S3 URL 가져오기

    @POST("upload/url")
    fun getCommonS3Url(@Body params: HashMap<String, Any>): Observable<Response<HashMap<String, String>>>
    //동영상 이외 S3 URL 가져오기

    @PUT("user/child/task/thumbnail")
    fun putTaskThumbnail(@Body params: HashMap<String, Any>): Observable<Response<HashMap<String, String>>>
    //썸네일 URL 가져오기

    @POST("nlp/url")
    fun getVoiceSignedUrl(
            @Body params: HashMap<String, String>
    ): Observable<Response<HashMap<String, String>>>

    /**
     * ApiHelper.sendNlp calls this through its babyMentalService.
     */
    @POST("nlp")
    fun sendNlp(
            @Body params: HashMap<String, Any>
    ): Observable<Response<NlpResponseData>>

    /**
     * Same POST nlp endpoint as sendNlp but read into a generic map, where Gson turns every JSON
     * number into a Double, so a field 3 arrives as 3.0.
     */
    @POST("nlp")
    fun getExQuestion(
        @Body params: HashMap<String, Any>
    ): Observable<Response<HashMap<String, Any>>>

    /**
     * Both quiz calls are POSTs that send a map body and read a typed reply.
     */
    @POST("quiz/question")
    fun getQuizList(
        @Body params: HashMap<String, Any>
    ): Observable<Response<QuizInfo>> //퀴즈 출제

    @POST("quiz/answer")
    fun getAnswerList(
        @Body params: HashMap<String, Any>
    ): Observable<Response<QuizAnswer>> //퀴즈 정답

    @POST("customer/question")  // 1:1 문의 보내기
    fun sendCustomerQuestion(
        @Body params: HashMap<String, Any>
    ) : Observable<Response<Void>>

    @POST("daily/check")
    fun sendDailyCheckList(
            @Body body: DailyCheckAnswer
    ): Observable<Response<Void>>



    /**
     * Paths are sent exactly as written, so the capitalised Post and Posts segments differ from
     * lowercase ones such as post/like and post/comments; keep each spelling when editing.
     */
    @GET("Post/{post_id}")  // post 1개 데이터 수신
    fun getPost(
            @Path(value = "post_id") post_id: Int
    ): Observable<Response<PostDataReq>>

    @POST("Post")
    fun sendPost(@Body params: HashMap<String, Any>): Observable<Response<Void>> //post 보내기

    /**
     * The edit reply is parsed as StoryCategories, the type getPostCategories returns.
     */
    @PUT("Post")
    fun editPost(@Body params: HashMap<String, Any>): Observable<Response<StoryCategories>> //post 수정

    @GET("Posts")
    fun getPostList(): Observable<Response<PostDataList>> // Post 리스트 가져오기

    @POST("Posts/Filter")
    fun getFilterPosts(@Body params: HashMap<String, Any>): Observable<Response<PostDataList>> // 카테고리로 Post Filter

    /**
     * The id-free list calls are getPostList and getMyPost; these forms add a post id segment.
     */
    @GET("Posts/{post_id}")
    fun getAddPostList(  @Path(value = "post_id") post_id: Int  // 게시물 추가 List 가져오기
    ): Observable<Response<PostDataList>>

    @GET("Post/Mypage/{user_id}")
    fun getMyPost(@Path(value = "user_id") user_id: Int): Observable<Response<PostMyList>> // Post 내 리스트 가져오기

    @GET("Post/Mypage/{user_id}/{post_id}")
    fun getAddMyPost(   @Path(value = "user_id") user_id: Int,   // mypost 추가 호출
                        @Path(value = "post_id") post_id: Int): Observable<Response<PostMyList>>

    @DELETE("Post/{post_id}")
    fun deletePost(@Path(value = "post_id") post_id: Int): Observable<Response<Void>> //Post 삭제

    @DELETE("Post/Image/{post_image_id}")
    fun deletePostImage(@Path(value = "post_image_id") post_image_id: Int): Observable<Response<Void>>// Post 이미지 삭제

    @POST("Post/Image")
    fun addPostImage(@Body params: HashMap<String, Any>): Observable<Response<Void>> // Post 이미지 추가

    @GET("post/categories")
    fun getPostCategories(): Observable<Response<StoryCategories>> //카테고리 추출

    @POST("post/like")
    fun sendLike(
            @Body params: HashMap<String, Any>
    ): Observable<Response<Void>>

    /**
     * Removes a like with both ids in the path, while sendLike posts a map body.
     */
    @DELETE("post/like/{user_id}/{post_id}")
    fun sendDisLike(
        @Path(value = "user_id") user_id: Int,
        @Path(value = "post_id") post_id: Int
    ): Observable<Response<Void>>

    @POST("post/comment")
    fun sendComment(
        @Body params: HashMap<String, Any>
    ): Observable<Response<Void>>

    @DELETE("Post/Comment/{post_id}/{post_comment_id}")
    fun deletePostComment(
            @Path(value = "post_id") post_id: Int,
            @Path(value = "post_comment_id") post_comment_id: Int
    ): Observable<Response<Void>>

    @GET("post/comments/{post_id}")
    fun getPostCommentList(@Path(value="post_id") post_id: Int): Observable<Response<PostCommentList>>

    @GET("Post/Image/Refresh/{post_id}")
    fun getRefreshImage(
            @Path(value = "post_id") post_id: Int
    ): Observable<Response<PostData>>

    /**
     * Login errors are posted as a flat map of strings.
     */
    @POST("log/login")
    fun sendLoginError(@Body body: HashMap<String, String>): Observable<Response<Void>>

    /**
     * AppLogMain is serialised whole by Gson, and Response<Void> discards any reply body.
     */
    @POST("Data")
    fun sendAppLogData(
            @Body body: AppLogMain
    ): Observable<Response<Void>>

}
