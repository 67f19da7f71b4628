/*
 * A list row for one recommended ringtone: it shows the name, description and play count, opens
 * into a player and option bar when tapped, and downloads the track before the user can apply it
 * as phone, alarm or notification sound. bind fills the row from a RingInfo and chooses the
 * collapsed or opened look by comparing the song id with the static StreamDownloadTask.songId;
 * onClick sends each bound view to its handler. The handlers share ringInfo, fileName and
 * filePath, all set in bind, so bind must run before any click is handled. Playback goes through
 * the PlayerManager singleton and downloads through the DownloadManager singleton.
 */
package com.beltetix.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltetix.R;
import com.beltetix.base.App;
import com.beltetix.bean.RingInfo;
import com.beltetix.db.dao.RingInfoDao;
import com.beltetix.api.RingApiRequest;
import com.beltetix.api2.RingApi;
import com.beltetix.api2.RingtoneSetter;
import com.beltetix.player.StreamDownloadTask;
import com.beltetix.player.PlayerManager;
import com.beltetix.view.dialog.OptionDialog;

import lib.frame.bean.EventBase;
import lib.frame.config.FrameConfig;
import lib.frame.module.download.DownloadListener;
import lib.frame.module.download.DownloadManager;
import lib.frame.module.download.DownloadTask;
import lib.frame.module.http.HttpHelper;
import lib.frame.module.http.HttpResult;
import lib.frame.module.ui.BindView;
import lib.frame.module.ui.UiHelper;
import lib.frame.util.FileUtils;
import lib.frame.util.NumberUtils;
import lib.frame.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐铃声列表项
 */
public class RecommendRingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each constructor stores this before initView runs, since initView and every handler use it.
     */
    private Context context;
    private App app;

    @BindView(id = R.id.item_recommand_ring_main, click = true)
    private LinearLayout mainLayout;
    @BindView(id = R.id.item_recommand_ring_num)
    private TextView numText;
    @BindView(id = R.id.item_recommand_ring_play_icon, click = true)
    private ImageButton playButton;
    @BindView(id = R.id.item_recommand_ring_name)
    private TextView nameText;
    @BindView(id = R.id.item_recommand_ring_detail)
    private TextView detailText;
    @BindView(id = R.id.item_recommand_ring_count)
    private TextView countText;
    @BindView(id = R.id.item_recommand_ring_option_bar)
    private LinearLayout optionBar;
    @BindView(id = R.id.item_recommand_ring_set_phone_ring, click = true)
    private TextView setPhoneRingText;
    @BindView(id = R.id.item_recommand_ring_set_ring, click = true)
    private TextView setRingText;
    @BindView(id = R.id.item_recommand_ring_collection, click = true)
    private TextView collectionText;
    @BindView(id = R.id.item_recommand_ring_persent_bar)
    private LinearLayout persentBar;
    @BindView(id = R.id.item_recommand_ring_persent)
    private TextView persentText;
    @BindView(id = R.id.item_recommand_ring_seekbar)
    private SeekBar seekBar;
    @BindView(id = R.id.item_recommand_ring_stop, click = true)
    private ImageButton stopButton;

    /**
     * Playback offset saved when togglePlayback pauses and passed back to play on resume; starts
     * at 0.
     */
    private int playPosition;
    /**
     * Created on the first click that finds the file and reused afterwards; its listener reads the
     * ringInfo and fileName fields at selection time, so it acts on the song the row was last
     * bound to.
     */
    private OptionDialog optionDialog;

    private RingInfo ringInfo;
    /**
     * Local file name and full path for the track, derived in bind from the song id; whether this
     * file exists decides between downloading and showing the set-ring dialog.
     */
    private String fileName;
    private String filePath;
    private RingApiRequest httpHelper;

    /**
     * Creates the request helper on first use and reuses it; its callback is empty, so the
     * response to the play-count report sent from onMainClick is ignored.
     */
    public RingApiRequest getHttpHelper(){
        if (httpHelper == null){
            httpHelper = new RingApiRequest(context);
            httpHelper.setCallback(new HttpHelper.HttpCallback() {
                @Override
                public <T> void onHttpResult(int status, int requestId, String msg, Object tag, HttpResult<T> result) {

                }
            });
        }
        return httpHelper;
    }

    /**
     * 填充数据
     */
    public void bind(int position, RingInfo ringInfo){

        // Every click handler reads this field later, so a recycled row acts on the song it was
        // most recently bound to.
        this.ringInfo = ringInfo;
        nameText.setText(ringInfo.getName());
        detailText.setText(ringInfo.getDescription());
        countText.setText(NumberUtils.formatCount(ringInfo.getRing_count()));

        // For example, song id 42 gives ring_42.mp3 under FrameConfig.DOWNLOAD_PATH; the player,
        // the downloader and the ringtone setter all get this same name, so they all use one file.
        fileName = "ring_"+ringInfo.getSong_id()+".mp3";
        filePath = FrameConfig.DOWNLOAD_PATH+fileName;
        // The favourite label and icon come from the local database, looked up by the song id as a
        // string; so does the status the favourite toggle flips.
        ringInfo.setStatus(RingInfoDao.getInstance(context).hasSong(ringInfo.getSong_id()+"") ? 1 : 0);
        if (ringInfo.getStatus() == 1){
            collectionText.setText("取消收藏");
            ViewUtils.setTextDrawable(context, collectionText, R.mipmap.collection_red);
        }else{
            collectionText.setText("收藏");
            ViewUtils.setTextDrawable(context, collectionText, R.mipmap.collection);
        }

        // The row whose song id matches the static current-song id is drawn opened with its play
        // button and option bar; every other row collapses to its rank number and hides both bars.
        if (StreamDownloadTask.songId == ringInfo.getSong_id()){
            // This branch leaves the progress bar as it was, so a download shown in progress stays
            // visible after a rebind.
            numText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            optionBar.setVisibility(View.VISIBLE);
            if (PlayerManager.getInstance(context).getPlayer().isPlaying() || PlayerManager.getInstance(context).getPlayer().getAutoStart()){
                playButton.setImageResource(R.mipmap.home_play_red);
            }else{
                playButton.setImageResource(R.mipmap.home_stop_red);
            }
        }else{
            numText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            optionBar.setVisibility(View.GONE);
            persentBar.setVisibility(View.GONE);
            // The rank is one-based: position 0 shows 1.
            numText.setText((position+1)+"");
        }
    }

    private void initView(){

        // The application context is cast to App, so the hosting application class must be App.
        app = (App) context.getApplicationContext();

        // The layout is inflated into this view before injection, so the views named by the
        // @BindView ids exist when the fields are filled.
        LayoutInflater.from(context).inflate(R.layout.item_recommand_ring, this);
        UiHelper.inject(this);
    }

    /**
     * Every constructor sets context before initView, which reads it.
     */
    public RecommendRingView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RecommendRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecommendRingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    //----------------------点击方法------------------------
    /**
     * 主体部分点击
     */
    private void onMainClick(){
        // Three states: an open option bar collapses and stops playback; an open progress bar
        // hides both bars and stops playback; a collapsed row opens and starts playing.
        if (optionBar.getVisibility() == View.VISIBLE){
            optionBar.setVisibility(View.GONE);
            // -1 clears the current-song id, so a later bind matches no row whose song id is not
            // -1.
            StreamDownloadTask.songId = -1L;
            PlayerManager.getInstance(context).getPlayer().stop();
        }else if (persentBar.getVisibility() == View.VISIBLE){
            // This only hides the progress; nothing here calls into the DownloadManager.
            hideOptions();
            StreamDownloadTask.songId = -1L;
            PlayerManager.getInstance(context).getPlayer().stop();
        }else{
            optionBar.setVisibility(View.VISIBLE);
            // The version goes up by one each time the row opens, and EventBase 1001 is then
            // posted to subscribers.
            ringInfo.setVersion(ringInfo.getVersion() + 1);
            EventBus.getDefault().post(new EventBase(1001));
            // Playback starts at offset 0 and gets the same local path that the downloader writes
            // to.
            PlayerManager.getInstance(context).play(ringInfo.getSong_id(), ringInfo.getPlay_url(), FrameConfig.DOWNLOAD_PATH + fileName,0);

            // Reports the play with type 0 and the song id as a string; the reply reaches the
            // empty callback from getHttpHelper.
            RingApi.getInstance(context).setSongCount(0, ringInfo.getSong_id()+"", getHttpHelper());
        }
    }

    /**
     * 开始下载操作
     */
    private void startDownload(){

        // Swaps the option bar for the progress bar and resets the text to 0% before any progress
        // arrives.
        optionBar.setVisibility(View.GONE);
        persentBar.setVisibility(View.VISIBLE);
        persentText.setText("0%");
        // The listener closes over this row's views and filePath, so its callbacks update this
        // row.
        DownloadManager.getInstance(context).setDownloadListener(new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
                // The seek bar gets the progress cast to int.
                persentText.setText(task.getProgress()+"%");
                seekBar.setProgress((int)task.getProgress());

            }

            @Override
            public void onError(DownloadTask task, int code) {
                // The partial file must be deleted because onSetRingClick treats any existing file
                // as downloaded; if it stayed, a failed download would later be offered as a
                // ringtone.
                FileUtils.deleteFile(filePath);
                persentBar.setVisibility(View.GONE);
                optionBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete(DownloadTask task) {
                persentBar.setVisibility(View.GONE);
                optionBar.setVisibility(View.VISIBLE);
                // Calling onSetRingClick again now finds the file and opens the option dialog, so
                // a download started from a set-ring click leads straight to choosing the ring
                // type.
                onSetRingClick();
            }

            @Override
            public void onStart() {
            }
        });
        // Downloads play_url into FrameConfig.DOWNLOAD_PATH under fileName, so the result lands at
        // filePath.
        DownloadManager.getInstance(context).download(ringInfo.getPlay_url(), FrameConfig.DOWNLOAD_PATH, fileName);
    }

    /**
     * 点击设置铃声
     */
    private void onSetRingClick(){

        // Only the existence of the file at filePath is tested here.
        if (FileUtils.isFileExist(filePath)){
            if (optionDialog == null){
                optionDialog = new OptionDialog(context);
                optionDialog.setOptionListener(new OptionDialog.OptionListener() {
                    @Override
                    public void onOptionSelected(int type) {
                        // Options 0, 1 and 2 set the phone ringtone, alarm sound and notification
                        // sound; each first saves the song with ring type 2, 4 or 3, and that save
                        // stays in place when the setter throws, in which case EventBase 1005 is
                        // posted.
                        switch (type){
                            case 0:
                                RingInfoDao.getInstance(context).saveByRingType(2, ringInfo);
                                try{
                                    //设置手机铃声
                                    RingtoneSetter.getInstance(context).setRingtone(FrameConfig.DOWNLOAD_PATH + fileName);
                                }catch (Exception e){
                                    EventBus.getDefault().post(new EventBase(1005));
                                }
                                break;
                            case 1:
                                RingInfoDao.getInstance(context).saveByRingType(4, ringInfo);
                                try{
                                    //设置闹钟铃声
                                    RingtoneSetter.getInstance(context).setAlarmSound(FrameConfig.DOWNLOAD_PATH + fileName);
                                }catch(Exception e){
                                    EventBus.getDefault().post(new EventBase(1005));
                                }
                                break;
                            case 2:
                                RingInfoDao.getInstance(context).saveByRingType(3, ringInfo);
                                try{
                                    //设置短信铃声
                                    RingtoneSetter.getInstance(context).setNotificationSound(FrameConfig.DOWNLOAD_PATH + fileName);
                                }catch(Exception e){
                                    EventBus.getDefault().post(new EventBase(1005));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
            optionDialog.showDialog();
        }else{//开启下载
            startDownload();
        }
    }

    /**
     * 隐藏操作条
     */
    private void hideOptions(){
        // Hides only the two bars; playback and the current-song id are left as they are, unlike a
        // tap on the main layout.
        optionBar.setVisibility(View.GONE);
        persentBar.setVisibility(View.GONE);
    }

    /**
     * 播放按钮点击
     */
    private void togglePlayback(){
        // Pausing saves the position, so the next tap resumes from it by calling play with
        // filePath.
        if (PlayerManager.getInstance(context).getPlayer().isPlaying()){
            PlayerManager.getInstance(context).getPlayer().pause();
            playPosition = PlayerManager.getInstance(context).getPlayer().getCurrentPosition();
        }else{
            PlayerManager.getInstance(context).play(ringInfo.getSong_id(), ringInfo.getPlay_url(), filePath, playPosition);
        }
    }

    @Override
    public void onClick(View v) {

        // Both set-ring labels lead to the same flow; the ring type is chosen in the dialog.
        if (v == mainLayout){
            onMainClick();
        }else if (v == setRingText || v == setPhoneRingText){
            onSetRingClick();
        }else if (v == stopButton){
            hideOptions();
        }else if (v == playButton){
            togglePlayback();
        }else if (v == collectionText){
            // The favourite toggle is only posted as EventBase 11006 with the RingInfo; the label
            // and icon here change only on the next bind, which reads the status from the
            // database.
            EventBus.getDefault().post(new EventBase(11006, ringInfo));
        }
    }

}
