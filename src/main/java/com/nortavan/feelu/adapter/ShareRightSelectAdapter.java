/*
 * Builds the right-hand target list on the share screen: two fixed rows for share and group send,
 * then one row per friend, with friend data read at position minus two. Each row consumes its own
 * touches, gives press feedback, and acts only on release. Releasing row 0 opens the share dialog
 * with the feed's detail URL. Releasing row 1 clears the static recipient list and shows the
 * static multi-select list of all friends. Releasing a friend row saves a forwarded copy of the
 * feed, then on success writes chat history and sends a push.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBHelper;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.ImageLoadOptions;

import java.util.Date;
import java.util.List;

/**
 *
 * @description 消息转发/分享目标列表的适配器(前两项为分享和群发)
 *
 */
public class ShareRightSelectAdapter extends BaseAdapter {

    private Context con;
    private LayoutInflater inflater;
    private List<RegUser> send_list;//要发送的好友列表
    private Feeds feed;//要转发或分享的消息

    /**
     * f must not be null, because its detail URL is read at once for logging and its content and
     * URLs are read again on touch.
     */
    public ShareRightSelectAdapter(Context context, List<RegUser> sends, Feeds f) {
        con = context;
        inflater = LayoutInflater.from(context);
        send_list = sends;
        feed = f;
        Log.d("Kestrel","==============kestrel========"+f.getDetail_url());
    }

    @Override
    public int getCount() {
        // The two fixed rows always come first, so a null list still gives 2 rows and a list of 3
        // friends gives 5.
        return send_list == null ? 2 : (send_list.size() + 2);
    }

    @Override
    public Object getItem(int position) {
        return send_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no old state
        // carries over; the listener below keeps this row's views and position.
        View view = inflater.inflate(R.layout.right_select_list_item, null);
        final TextView txtv_item_send_name = (TextView) view.findViewById(R.id.txtv_send_position_name_id);
        final ImageView imgv_item_send_image = (ImageView) view.findViewById(R.id.imgv_send_head_image);
        final LinearLayout llayout_send_right = (LinearLayout) view.findViewById(R.id.llayout_send_right);
        // Text starts white, and press feedback later switches it to the action bar colour.
        txtv_item_send_name.setTextColor(con.getResources().getColor(R.color.white));

        // Friend rows start at position 2, so position 4 shows send_list.get(2).
        if (position <= 1) {
            if (position == 0) {
                txtv_item_send_name.setText("分享");
                // The icon comes from resources and is rounded with radius 2.0; if the helper
                // returns null, the layout's default image stays.
                Bitmap bitmap = BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(con.getResources(),
                        R.drawable.orther_share), 2.0F);
                if (bitmap != null) {
                    imgv_item_send_image.setImageBitmap(bitmap);
                }
                System.gc();
            } else if (position == 1) {
                txtv_item_send_name.setText("群发");
                Bitmap bitmap = BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(con.getResources(),
                        R.drawable.qun_share), 2.0F);
                if (bitmap != null) {
                    imgv_item_send_image.setImageBitmap(bitmap);
                }
                System.gc();
            }
        } else {
            txtv_item_send_name.setText(send_list.get(position - 2).getNickname());
            // An avatar load is started only for a non-empty URL; otherwise the image view keeps
            // what the layout gives it.
            if (!BaseUtils.isEmptyOrNull(send_list.get(position - 2).getUserimgurl())) {
                ImageLoader.getInstance().displayImage(send_list.get(position - 2).getUserimgurl(), imgv_item_send_image, ImageLoadOptions.getOptions(200));
                System.gc();
            }
        }

        // The listener returns true for every event, so it consumes the whole gesture and any
        // click listener never fires; actions run only on ACTION_UP.
        llayout_send_right.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.llayout_send_right:
                        switch (event.getAction()) {
                            // On press the background is cleared and the text takes the action bar
                            // colour; the same styling is applied again on release and cancel.
                            case MotionEvent.ACTION_DOWN:
                                llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
                                txtv_item_send_name.setTextColor(con.getResources().getColor(R.color.base_actionbar_bg));
                                break;
                            case MotionEvent.ACTION_UP:
                                llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
                                txtv_item_send_name.setTextColor(con.getResources().getColor(R.color.base_actionbar_bg));
                                Animation animation = AnimationUtils.loadAnimation(con, R.anim.anim_touch_btn);
                                imgv_item_send_image.startAnimation(animation);
                                // Sharing happens only when the detail URL is non-empty; otherwise
                                // a release on this row does nothing.
                                if (position == 0) {
                                    //发送给其它软件，分享
                                    if(!BaseUtils.isEmptyOrNull(feed.getDetail_url())){
                                        OnekeyShare oks = new OnekeyShare();
                                        oks.setTitle("feelu");
                                        Log.d("Kestrel","====================================="+"文字数据显示"+"========"+feed.getDetail_url());
                                        String url = feed.getDetail_url();
                                        if(BaseUtils.isEmptyOrNull(feed.getThumb_url())){
                                            url = feed.getDetail_url();
                                        }
                                        // The same detail URL serves as the title link and the
                                        // image URL, and it is appended to the share text before
                                        // the dialog opens over con.
                                        oks.setTitleUrl(url);
                                        oks.setImageUrl(url);
                                        oks.setText("我分享了一张照片快来看!\n"+url);
                                        oks.show(con);
                                    }
                                } else if (position == 1) {
                                    //群发
                                    CameraActivity.sendText = feed.getContent();
                                    // The shared static recipient list is cleared first so the
                                    // multi-select starts empty, then the parent of
                                    // ShareActivity's static list is made visible.
                                    Contants.sendToFriends.clear();
                                    ((FrameLayout) ShareActivity.lsitv_send_more.getParent()).setVisibility(View.VISIBLE);
                                    SendLeftSelectMoreAdapter selectAdapter = new SendLeftSelectMoreAdapter(con, DBOperaHepler.myAllFriends);
                                    ShareActivity.lsitv_send_more.setAdapter(selectAdapter);
                                } else {
                                    //转发
                                    /**
                                     * 转发要处理的几个地方
                                     * 1.Feeds  表
                                     * 2.chat_history  表
                                     * 3.DBOperation
                                     * 4.MyPushMessageReceiver
                                     * */
                                    CameraActivity.sendText = feed.getContent();
                                    // The forwarded copy takes its media URLs, content and
                                    // counters from the original, but it gets the logged-in user
                                    // as sender, the friend at position - 2 as receiver, unread
                                    // status, level 1 and type 3.
                                    final Feeds sendFeed = new Feeds();
                                    sendFeed.setDetail_url(feed.getDetail_url());
                                    sendFeed.setSquare_url(feed.getSquare_url());
                                    sendFeed.setVoiceurl(feed.getVoiceurl());
                                    sendFeed.setContent(feed.getContent());
                                    sendFeed.setReadstatu(0);//未读
                                    sendFeed.setGood_count(feed.getGood_count());
                                    sendFeed.setRead_count(feed.getRead_count());
                                    sendFeed.setReply_conut(feed.getReply_conut());
                                    sendFeed.setFrom_id(Contants.loginUser);//自己
                                    sendFeed.setTo_id(send_list.get(position-2));//好友
                                    sendFeed.setLevel(1);//转发回复就算 一级
                                    sendFeed.setType(3);//转发类型的消息
                                    sendFeed.setIs_delete(2);
                                    // The publish time is stamped with the moment of release, not
                                    // with the original feed's time.
                                    sendFeed.setPublish_time(BaseUtils.getNowStringDateTime(new Date()));

                                    // Bmob reports the save result through these callbacks;
                                    // history and push happen only in onSuccess, so a failed save
                                    // writes nothing locally and sends nothing.
                                    sendFeed.save(con, new SaveListener() {
                                        @Override
                                        public void onSuccess() {
                                            //转发成功，发给接收者推送
                                            Log.d("Kestrel","====================="+"kestrel==send_list.get(position-2).getId()======"+send_list.get(position-2).getId());
                                            DBHelper instance = DBOperaHepler.getInstance(con);
                                            int id = Contants.loginUser.getId();
                                            // The history key is the sum of both user ids, so
                                            // friend 7 and user 3 give 10 from either side.
                                            instance.addChatHistory(con,sendFeed, send_list.get(position-2).getId()+id,1);
                                            // The shared static recipient list is reset to hold
                                            // only the receiver's installation ID before the push
                                            // is sent.
                                            Contants.sendToFriends.clear();
                                            Contants.sendToFriends.add(sendFeed.getTo_id().getInstallationId());
                                            MyPushMessageReceiver.sendToMore(con,//此处  被转发者是目标接收者
                                                    MyPushMessageReceiver.compoundMsg(con, 2, CameraActivity.sendText,sendFeed), 6);
                                        }
                                        @Override
                                        public void onFailure(int code, String info) {
                                            // On failure the server message is logged and a short
                                            // toast is shown; nothing is retried.
                                            System.out.println("==================================" + info);
                                            BaseUtils.getToast(con, "转发失败", Toast.LENGTH_SHORT, 2);
                                        }
                                    });

                                }
                                break;
                            // A cancelled gesture only resets the styling and runs no action.
                            case MotionEvent.ACTION_CANCEL:
                                llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
                                txtv_item_send_name.setTextColor(con.getResources().getColor(R.color.base_actionbar_bg));
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return view;
    }

    /**
     * 用户头像加载监听器
     */
    private class loadUserIconListener implements ImageLoadingListener {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            System.out.println("头像加载中==========================================onLoadingStarted=============");
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            System.out.println("头像加载失败==========================================onLoadingFailed=============");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            System.out.println("头像加载完成了==========================================onLoadingComplete=============");
            // The loaded avatar is rounded with radius 2.0, shown in the target view, and cached
            // under its URI; the view must be an ImageView because of the cast.
            Bitmap bitmap = BaseUtils.getRoundedCornerBitmap(loadedImage, 2.0F);
            ImageView view_head = (ImageView) view;
            view_head.setImageBitmap(bitmap);
            CacheToImage.addCacheToImg(imageUri, bitmap);
            System.gc();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            System.out.println("加载取消了==========================================onLoadingCancelled=============");
        }
    }

}
