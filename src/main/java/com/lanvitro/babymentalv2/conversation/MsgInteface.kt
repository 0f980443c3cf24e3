/*
 * Groups the conversation contract: a presenter that loads a user's message list and sends a
 * file-backed message, and a view that receives lists, appended items and success or failure
 * signals.
 */
package com.lanvitro.babymentalv2.conversation

import com.lanvitro.babymentalv2.base.wbase.WBaseView
import com.lanvitro.babymentalv2.base.wbase.WPresenter
import com.lanvitro.babymentalv2.conversation.model.MsgList
import java.util.ArrayList

interface MsgInteface {
    interface presenter : WPresenter<view> {
        //获取消息集合
        fun msgList(userId: Int?)
        //发送消息
        fun msgSend(userId: Int?,filePath:String?,title:String?,category:String?)
    }

    interface view : WBaseView {
        fun showMsgList(messengerList: ArrayList<MsgList>)
        fun showMsgListAdd(messengerList: ArrayList<MsgList>)
        fun msgSendFail()
        /**
         * Failure overload carrying an id, beside the parameterless one.
         */
        fun msgSendFail(id: Int)
        fun msgSendSuccess()
        fun msgListFail()
    }
}
