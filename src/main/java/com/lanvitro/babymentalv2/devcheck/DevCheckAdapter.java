package com.lanvitro.babymentalv2.devcheck;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding3.view.RxView;
import com.lanvitro.babymentalv2.ChildPreferenceHelper;
import com.lanvitro.babymentalv2.R;
import com.lanvitro.babymentalv2.data.dataBase.AppDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Holds three row kinds in one list: add-month buttons, month cards and check items. The adapter
 * owns mItems, and the add methods do not notify, so callers must.
 */
public class DevCheckAdapter extends RecyclerView.Adapter<ViewHolder> {

    Context mContext;

    ArrayList<DevCheckItem> mItems = new ArrayList<>();

    onDevCheckListener mListener;

    public interface onDevCheckListener {

        void onAddItemClick(boolean isPast);

        void onItemClick(int id, int taskId, String title, String description, String exampleThumb, int ageStart, int userChildTaskId);

        void onFreeItemClick(int id, int backGround, int taskId, String title, String description, int ageStart,  int userChildTaskId);
    }

    public DevCheckAdapter(Context context, onDevCheckListener onDevCheckListener) {

        mContext = context;

        mListener = onDevCheckListener;
    }

    /**
     * DevCheckItem.type is used directly as the view type, so BUTTON, MONTH and ITEM must stay
     * distinct.
     */
    @Override
    public int getItemViewType(int position) {
        DevCheckItem item = getItem(position);
        return item.type;
    }

    public DevCheckItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //리사이클러뷰 아이템 틀을 저장할 변수
        View itemView;
        //리사이클러뷰에서 사용될 아이템 뷰를 각 타입에 맞게 설정
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The month layout contains both the month card and the add button. BUTTON and unknown
        // types reuse it with MonthViewHolder, and bind decides which part is visible.
        switch (viewType) {

            case DevCheckItem.MONTH:
                //개월수 리스트를 구현할 xml설정
                itemView = inflater.inflate(R.layout.item_dev_month, parent, false);
                break;
            case DevCheckItem.ITEM:
                //각 개월수별 발달 검사 리스트 아이템을 구현할 xml설정
                itemView = inflater.inflate(R.layout.item_dev_check, parent, false);
                break;
            case DevCheckItem.BUTTON:
            default:
                //개월수 추가 버튼을 구현할 xml설정
                itemView = inflater.inflate(R.layout.item_dev_month, parent, false);
                break;
        }

        //각 타입별 뷰홀더를 설정한 후 만들어진 뷰들로 뷰홀더를 생성
        ViewHolder viewHolder;

        if (viewType == DevCheckItem.MONTH) {

            //개월수 리스트를 위한 ViewHolder 생성
            viewHolder = new MonthViewHolder(itemView, mListener);

        } else if (viewType == DevCheckItem.ITEM) {

            //각 개월수별 발달 검사 리스트 아이템을 위한 ViewHolder 생성
            viewHolder = new ItemViewHolder(itemView, mListener);

        } else {

            //개월수 리스트를 위한 ViewHolder 생성
            viewHolder = new MonthViewHolder(itemView, mListener);

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.bind(mItems.get(position));
    }

    /**
     * Does not notify; the caller must call a notify method after adding.
     */
    public void addItem(DevCheckItem data) {

        mItems.add(data);
    }

    /**
     * Shifts every existing position by one and does not notify.
     */
    public void addItemTop(DevCheckItem data) {

        mItems.add(0, data);
    }

    /**
     * On an empty list, remove throws IndexOutOfBoundsException; the notify call before it
     * receives 0 or -1.
     */
    public void removeItem(boolean isLeft) {

        if (isLeft) {

            notifyItemRemoved(0);

            mItems.remove(0);

        } else {

            notifyItemRemoved(mItems.size() - 1);

            mItems.remove(mItems.size() - 1);
        }
    }

    public void clear() {

        mItems.clear();

        notifyDataSetChanged();
    }

    public class MonthViewHolder extends ViewHolder {

        LinearLayout addMonthBtn;

        Button btnAddMonth;

        LinearLayout monthItem;

        AppCompatTextView textView;

        TextView textMonth;

        TextView textPercent;

        ProgressBar progressBar;

        RelativeLayout backGround;

        onDevCheckListener monthListener;

        MonthViewHolder(View itemView, onDevCheckListener listener) {

            super(itemView);

            addMonthBtn = itemView.findViewById(R.id.add_month_item);

            btnAddMonth = itemView.findViewById(R.id.btn_add_month);

            backGround = itemView.findViewById(R.id.relative);

            monthItem = itemView.findViewById(R.id.month_item);

            textView = itemView.findViewById(R.id.text_month);

            textMonth = itemView.findViewById(R.id.text_month_short);

            textPercent = itemView.findViewById(R.id.text_percent);

            progressBar = itemView.findViewById(R.id.card_progress);

            monthListener = listener;
        }

        //각 데이터 타입별로 달리 적용될 내용 지정
        @Override
        void bind(DevCheckItem item) {

            if (item.type == DevCheckItem.BUTTON) {

                //개월수 추가 버튼 리사이클러뷰 항목은 개월수 리스트가 표시되지 않게 처리
                monthItem.setVisibility(View.GONE);

                //개월수 추가 버튼 리사이클러뷰 항목은 추가 버튼이 표시되도록 처리
                addMonthBtn.setVisibility(View.VISIBLE);

                //뷰 홀더의 위치가 0인 경우 이전 발달보기, 아닌 경우 다음 발달보기 텍스트로 변경
                if (getBindingAdapterPosition() == 0)
                    btnAddMonth.setText("이전 발달보기");
                else
                    btnAddMonth.setText("다음 발달보기");

                //버튼이 연속으로 클릭되지 않게 설정
                RxView.clicks(btnAddMonth).throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(unit -> {

                            //위치가 0이면 이전 개월수 추가
                            if (getBindingAdapterPosition() == 0) {

                                // The position is read again at click time, not at bind time, so a
                                // button that moved after later inserts still picks the right
                                // direction. Position 0 is the head button (earlier months); any
                                // other position is the tail (later months).
                                monthListener.onAddItemClick(true);

                            } else {

                                //다음 개월수 리스트 목록 추가
                                monthListener.onAddItemClick(false);
                            }

                        }, throwable -> {
                            throwable.printStackTrace();
                        });

            } else {

                //개월수 리스트 항목 보이기
                monthItem.setVisibility(View.VISIBLE);

                //개월수 추가버튼을 보이지 않게 처리
                addMonthBtn.setVisibility(View.GONE);

                //개월수 별 배경 이미지 설정
                backGround.setBackgroundResource(item.backGround);

                //각 배경이미지 별 텍스트뷰, 프로그레스바 색상 설정
                switch (item.backGround) {

                    // A background not listed here keeps the colours last set on this recycled
                    // holder.
                    case R.drawable.card_blue:

                        textView.setTextColor(Color.parseColor("#4377ed"));
                        textPercent.setTextColor(Color.parseColor("#4377ed"));
                        progressBar.setProgressTintList(mContext.getColorStateList(R.color.dev_check_list_blue));
                        break;

                    case R.drawable.card_yellow:

                        textView.setTextColor(Color.parseColor("#edb029"));
                        textPercent.setTextColor(Color.parseColor("#edb029"));
                        progressBar.setProgressTintList(mContext.getColorStateList(R.color.dev_check_list_yellow));
                        break;

                    case R.drawable.card_violet:

                        textView.setTextColor(mContext.getColor(R.color.dev_check_list_purple));
                        textPercent.setTextColor(mContext.getColor(R.color.dev_check_list_purple));
                        progressBar.setProgressTintList(mContext.getColorStateList(R.color.dev_check_list_purple));
                        break;
                }

                int taskCheckSum = 0;

                //해당 개월의 업로드 또는 녹화된 발달표 수 더해주기
                for (int i = 0; i < mItems.size(); i++) {

                    // Scans the whole list and queries the database once for each item row of this
                    // month, all during bind.
                    if (mItems.get(i).type == DevCheckItem.ITEM && mItems.get(i).month == item.month) {

                        //데이터베이스에서 업로드 여부 가져오기
                        boolean isUploaded = AppDatabase.Companion.getInstance(mContext).userDao().getIsUploaded(mItems.get(i).taskId, ChildPreferenceHelper.INSTANCE.getMainChildId());

                        //개월수별 발달표 업로드 확인
                        if (isUploaded || mItems.get(i).isRecord){

                            ++taskCheckSum;

                        }
                    }
                }

                //발달표 개월별 완성도를 퍼센트로 계산
                float percent = ((float) taskCheckSum / (float) item.totalTask) * 100;

                // ProgressBar clamps values outside 0..max.
                progressBar.setProgress((int) percent);

                String percentStr = (int) percent + "%";

                textPercent.setText(percentStr);

                //개월 수가 표시될 텍스트뷰의 텍스트 변경
                textView.setText(item.month + "개월\n발달보기 진행률");

                //개월별 TextView 텍스트 설정
                textMonth.setText(item.month + "개월");
            }
        }
    }

    public class ItemViewHolder extends ViewHolder {

        ImageView imgView;

        TextView textTitle;

        TextView textDescription;

        TextView textSaveCheck;

        LinearLayout root;

        FrameLayout back;

        onDevCheckListener itemListener;

        DevCheckItem mItem;

        ItemViewHolder(View itemView, onDevCheckListener listener) {

            super(itemView);

            //썸네일 이미지뷰 설정
            imgView = itemView.findViewById(R.id.img_thumbnail);

            //답변 등록 여부를 안내하는 긴 상태바 TextView
            textSaveCheck = itemView.findViewById(R.id.text_save_check);

            //답변 등록 시 테두리 설정을 위한 백그라운드 FrameLayout
            back = itemView.findViewById(R.id.back);

            //리스트 아이템이 포함된 LinearLayout
            root = itemView.findViewById(R.id.root);

            //발달표 질문이 들어가 있는 TextView
            textTitle = itemView.findViewById(R.id.text_title);

            //발달표 질문에 대한 설명이 들어가 있는 TextView
            textDescription = itemView.findViewById(R.id.text_description);

            //리스너 초기화
            itemListener = listener;

            // Reads mItem at click time, so the row acts on whatever item was bound last.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //녹화된 자유자재 플레이 영상이 클릭되었는지 확인
                    if (mItem.isFreePlay && (mItem.videoUrl != null || mItem.isRecord)) {

                        // month is passed where the listener expects ageStart.
                        itemListener.onFreeItemClick(R.id.nav_free_play, mItem.backGround, mItem.taskId, mItem.title, mItem.description, mItem.month, mItem.userChildTaskId);

                    //자유자재 플레이 영상이면서 답변한 적이 없는지 확인
                    }else if(mItem.isFreePlay){

                        itemListener.onFreeItemClick(R.id.nav_free_example_play, mItem.backGround, mItem.taskId, mItem.title, mItem.description, mItem.month, mItem.userChildTaskId);

                    //발달표 질문 리스트가 이전에 답변한 적이 없는지 확인
                    } else if (mItem.videoUrl == null && !mItem.isRecord) {

                        // A regular row with no video path and no recording opens the example
                        // screen; otherwise it opens the answer video.
                        itemListener.onItemClick(R.id.nav_dev_example, mItem.taskId, mItem.title, mItem.description, mItem.exampleUrl, mItem.month, mItem.userChildTaskId);

                    // 답변 영상 확인을 클릭함 답변과 설명을 확인하는데 필요한 정보를 보내줌
                    } else {

                        itemListener.onItemClick(R.id.nav_dev_video, mItem.taskId, mItem.title, mItem.description, mItem.exampleUrl, mItem.month, mItem.userChildTaskId);

                    }

                    // Clears the red border only on screen. The preference flag is untouched, so
                    // the next bind can show red again.
                    back.setBackgroundColor(Color.WHITE);
                }
            });
        }

        @Override
        void bind(DevCheckItem item) {

            // Set first because the click listener reads mItem.
            mItem = item;

            //발달표 질문 설정
            textTitle.setText(item.title);

            //발달표 질문에 대한 설명 설정
            textDescription.setText(item.description);

            //저장 상태 텍스트뷰를 보이지 않게 처리
            textSaveCheck.setVisibility(View.GONE);

            //답변등록 여부를 배경에 반영 (테두리 설정)
            String loadBackGround = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE)
                    .getBoolean("isDevCheck" + "_" + item.taskId + "_" + ChildPreferenceHelper.INSTANCE.getMainChildId(), false) ? "red" : "white";

            if (loadBackGround.equals("red")) {

                back.setBackgroundResource(R.drawable.border_rounded_rectangle_red);

            } else {

                back.setBackgroundColor(Color.WHITE);
            }

            //각 발달표별 영상 파일이 비디오 패스에 저장되어 있는지 유무를 판단
            item.videoUrl = AppDatabase.Companion.getInstance(mContext).userDao().getVideoPath(item.taskId, ChildPreferenceHelper.INSTANCE.getMainChildId());

            //DB에서 현재 질문에 대한 비디오 파일이 업로드되어 있는지 유무를 받아옴
            boolean isUploaded = AppDatabase.Companion.getInstance(mContext).userDao().getIsUploaded(item.taskId, ChildPreferenceHelper.INSTANCE.getMainChildId()) || item.isRecord;

            //현재 질문에 대한 답변이 있는지 여부 확인
            boolean isCounsel = AppDatabase.Companion.getInstance(mContext).userDao().getIsCounsel(item.taskId, ChildPreferenceHelper.INSTANCE.getMainChildId()) || item.isResponse;

            //자유자재 플레이는 배경색에 맞는 썸네일 표시
            if (item.isFreePlay) {

                // Other backgrounds leave the previous row's thumbnail in this recycled view.
                switch (item.backGround) {

                    case R.drawable.card_blue:

                        Glide.with(mContext).load(R.drawable.img_free_small_blue).into(imgView);
                        break;

                    case R.drawable.card_yellow:

                        Glide.with(mContext).load(R.drawable.img_free_small_yellow).into(imgView);
                        break;

                    case R.drawable.card_violet:

                        Glide.with(mContext).load(R.drawable.img_free_small_purple).into(imgView);
                        break;

                }

                // If not uploaded, the label stays GONE from the reset above.
                if (isUploaded) {

                    textSaveCheck.setVisibility(View.VISIBLE);
                    textSaveCheck.setText("전송 완료");
                }

            } else {

                // Nothing is written to Glide's disk cache, but the memory cache stays on, so a
                // source already loaded in memory can be reused.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                options.skipMemoryCache(false);

                //각 항목별 썸네일 적용 (내가 업로드한 UGC 영상의 썸네일 표시)
                if (isCounsel) {

                    //현재 질문에 대한 답변이 있는 경우 table에서 thumbnail Url을 얻어와 서버로 부터 원격 썸네일 표시
                    if (item.isResponse){

                        Glide.with(mContext).load(mItem.thumbnail).apply(options).into(imgView);

                    //현재 질문에 대한 답변이 없는 경우 비디오 패스의 jpg 파일로 로컬 썸네일 표시
                    }else{

                        // Needs a non-null videoUrl, since replace on null throws
                        // NullPointerException. replace swaps every "mp4", e.g. "mp4s/a.mp4"
                        // becomes "jpgs/a.jpg", resolved under getFilesDir.
                        Glide.with(mContext).load(new File(mContext.getFilesDir(), mItem.videoUrl.replace("mp4", "jpg"))).apply(options).into(imgView);
                    }

                    textSaveCheck.setVisibility(View.VISIBLE);
                    textSaveCheck.setText("답변 완료");

                //업로드는 되었지만 아직 답변을 받지 못한 경우
                } else if (isUploaded) {

                    //녹화된 경우 원격 썸네일, 아닌 경우 비디오 패스의 jpg 파일로 로컬 썸네일 표시
                    if (item.isRecord){

                        // A recorded item uses the remote thumbnail URL; otherwise the local jpg
                        // beside the video is used.
                        Glide.with(mContext).load(mItem.thumbnail).apply(options).into(imgView);

                    }else{

                        Glide.with(mContext).load(new File(mContext.getFilesDir(), mItem.videoUrl.replace("mp4", "jpg"))).apply(options).into(imgView);
                    }

                    textSaveCheck.setVisibility(View.VISIBLE);
                    textSaveCheck.setText("답변 대기");

                //기기에 비디오 파일이 있는 경우 로컬 썸네일 표시
                } else if (mItem.videoUrl != null) {

                    Glide.with(mContext).load(new File(mContext.getFilesDir(), mItem.videoUrl.replace("mp4", "jpg"))).apply(options).into(imgView);

                //미리보기 섬네일
                } else {

                    // No options here, so the example thumbnail uses Glide's default caching.
                    Glide.with(mContext).load(item.exampleUrl).into(imgView);

                }
            }
        }
    }
}
