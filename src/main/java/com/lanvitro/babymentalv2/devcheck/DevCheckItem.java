/*
 * Holds one row of the development-check list, and its type picks the adapter's view holder and
 * binding: BUTTON for the previous/next month button, MONTH for a month progress card, ITEM for
 * one task. Month cards count ITEM rows with the same month that are uploaded or recorded.
 */
package com.lanvitro.babymentalv2.devcheck;

import com.lanvitro.babymentalv2.data.DevelopList;

public class DevCheckItem {

    /**
     * The default constructor leaves type as BUTTON.
     */
    static final int BUTTON = 0;
    static final int MONTH = 1;
    static final int ITEM = 2;

    public int type = BUTTON;

    //달, 백그라운드 썸네일 id 타이틀 속성

    public int taskId = -1;

    public int month;

    /**
     * totalTask divides a month card's completed count, for example 3 of 6 gives 50%.
     */
    int cntTask, totalTask;

    String thumbnail = null;

    /**
     * The adapter's bind overwrites this with the stored video path; null means no local video.
     */
    String videoUrl = null;

    String title;

    String description;

    String exampleUrl;

    boolean isFreePlay = false;

    boolean isResponse = false;

    boolean isRecord = false;

    int backGround;

    int userChildTaskId = -1;

    public DevCheckItem() {}

    public DevCheckItem(int month, int backGround) {

        type = MONTH;
        this.month = month;
        this.backGround = backGround;
    }

    public DevCheckItem(DevelopList.DevelopData item) {

        type = ITEM;
        taskId = item.getTaskId();
        month = item.getAgeStart();
        title = item.getTitle();
        description = item.getDescription();
        thumbnail = item.getThumbnailUrl();
        exampleUrl = item.getExampleThumb();
        isFreePlay = item.getTaskIsFree();
        isRecord = item.isRecorded();
        isResponse = item.isResponse();

        if (item.getUserChildTaskId() != -1) {

            userChildTaskId = item.getUserChildTaskId();
        } else {

            userChildTaskId = -1;
        }
    }
}
