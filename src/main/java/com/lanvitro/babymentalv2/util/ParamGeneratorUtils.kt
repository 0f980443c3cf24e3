/*
 * Builds request bodies as HashMaps for NLP, task videos, community posts, comments, likes and
 * post images. Each function returns a new map with fixed string keys and the arguments as values,
 * unchanged. ArrayList arguments are put in as the same list objects, so changing a list after the
 * call also changes the map.
 */
package com.lanvitro.babymentalv2.util

import com.lanvitro.babymentalv2.data.req.ReqNLP

object ParamGeneratorUtils {

    /**
     * Copies the four ReqNLP fields under the same key names.
     */
    fun getNLPReq(req: ReqNLP): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("nick_name", req.nick_name)
            put("mode", req.mode)
            put("nlp", req.nlp)
            put("url", req.url)
        }
    }

    /**
     * Same body as getVideoInfo but without child_id.
     */
    fun getUserVideoInfo(userId: Int, taskId: Int, videoUrl:String, comment:String): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("user_id", userId)
            put("task_id", taskId)
            put("task_url", videoUrl)
            put("task_comment", comment)
        }
    }

    fun getVideoInfo(userId: Int, childId: Int, taskId: Int, videoUrl:String, comment:String): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("user_id", userId)
            put("child_id", childId)
            put("task_id", taskId)
            put("task_url", videoUrl)
            put("task_comment", comment)
        }
    }

    /**
     * Start of a filtered post list: isStart is true and no post_ids are sent.
     */
    fun getPostFilterParams(categories:ArrayList<Int>, isMBI: Boolean=false): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("isStart", true)
            put("isMBI", isMBI)
            put("categories", categories)
        }
    }

    /**
     * Follow-up to getPostFilterParams: isStart is false and postIds are sent along with the same
     * categories and isMBI flag.
     */
    fun getPostFilterAddParams(categories:ArrayList<Int>, postIds:ArrayList<Int>, isMBI:Boolean=false): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("isStart", false)
            put("categories", categories)
            put("post_ids", postIds)
            put("isMBI", isMBI)
        }
    }

    fun getPostParams(userId: Int, text: String, categories: ArrayList<Int>, imageList: ArrayList<String>?): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("user_id", userId)
            put("text", text)
            put("categories", categories)

            // The post_image_urls key is left out entirely when imageList is null or empty, rather
            // than sent as an empty list.
            if (imageList!=null&&imageList.isNotEmpty()) {
                put("post_image_urls", imageList)
            }
        }
    }

    fun getPostComment(userId: Int, comment: String, postId:Int): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("user_id", userId)
            put("post_comment", comment)
            put("post_id", postId)
        }
    }

    fun getPostLike(userId: Int, postId: Int): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("user_id", userId)
            put("post_id", postId)
        }
    }

    /**
     * The text goes under post_text here, whereas getPostParams uses text.
     */
    fun getEditPost(postId: Int, postText: String, categories: ArrayList<Int>): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("post_id", postId)
            put("post_text", postText)
            put("categories", categories)
        }
    }

    /**
     * s3Url is sent under the key url.
     */
    fun getPostImage(postId: Int, s3Url: String): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("post_id", postId)
            put("url", s3Url)
        }
    }
}
