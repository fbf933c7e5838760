/*
 * Keeps the app's local SQLite data: friends, chat history, comment notifications, friend-request
 * messages and a cache of main-page feeds, each in its own table created by onCreate from
 * creatTableToSQL. The first four tables carry a *ForObjId column holding the logged-in user's
 * object id, so rows for several accounts can live in one file. Every read or write goes through
 * openDB, which hands out lazily opened database handles cached in static fields. Query results
 * are also pushed into shared static state: DBOperaHepler.myAllFriendsMap and newMessage, the
 * unread counters in Contants, and badge views on MessageActivity and MainActivity. getAllFriends
 * must fill myAllFriendsMap before getFeedsMsg or getFeedsMsgShow can attribute unread chats to
 * friends.
 */
package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  1.creatTableToSQL();生成创建数据库的语句
 *  2.onCreate(SQLiteDatabase db)创建数据库的表
 *  3.onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)数据库版本更新
 *  4.openDB(Context context,int type)打开数据库
 *  5.closeDB(Context context,int type)关闭数据库操作
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * openDB also resolves the file location from this name through Context.getDatabasePath.
     */
    private static final String DATABASE_NAME="FeelDB.db";//数据库名称
    /**
     * Passed to SQLiteOpenHelper by the one-argument constructor; when it is higher than the
     * version stored in an existing file, the platform calls onUpgrade.
     */
    private static final int  DATABASE_VERSION=3;//数据库版本
    /**
     * These names are public so other classes can build SQL against the same tables that
     * creatTableToSQL creates.
     */
    public static final String TABLE_NAME_FRIENDS="friends";//好友信息表
    public static final String TABLE_NAME_CHAT="chathistory";//聊天历史记录表
    public static final String TABLE_COMMENT="commentmsg";//评论消息记录表
    public static final String TABLE_ADD_FRIEND="addfriendmsg";//添加好友申请表
    public static final String TABLE_MAIN_DATA="maindata";
    private static final String TAG="FeelDB";
    /**
     * Both handles are static, so every DBHelper instance shares them. They are filled lazily by
     * getWritInstance and getReadInstance and reused until something closes them.
     */
    private static SQLiteDatabase sqlwritdata=null;
    private static SQLiteDatabase sqlreaddata=null;


    private SQLiteDatabase getWritInstance()
    {
        // A new handle is fetched only when none is cached or the cached one has been closed, for
        // example by closeDB. The null check runs outside the lock; the lock only serializes the
        // getWritableDatabase call.
        if(sqlwritdata==null||!sqlwritdata.isOpen())
        {
            synchronized(DBHelper.class)
            {
                // If getWritableDatabase throws, the exception is only printed and the field keeps
                // its previous value, which can be null or a closed database.
                try {
                    sqlwritdata = getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sqlwritdata;
    }

    private SQLiteDatabase getReadInstance()
    {
        // Same lazy pattern as getWritInstance, but it also calls getWritableDatabase, so the
        // read-side field holds a writable database as well and can be the same object as
        // sqlwritdata.
        if(sqlreaddata==null||!sqlreaddata.isOpen())
        {
            synchronized(DBHelper.class)
            {
                try {
                    sqlreaddata = getWritableDatabase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sqlreaddata;
    }

    /**
     * 构造函数
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    public DBHelper(Context context)
    {
        // Usual entry point: fixes the file to FeelDB.db, the schema version to 3 and the default
        // cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * NewApi is suppressed because SQLiteOpenHelper only gained the constructor that takes a
     * DatabaseErrorHandler at a later API level.
     */
    @SuppressLint("NewApi")
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * 生成创建表的语句
     */
    public List<String> creatTableToSQL()
    {

        // Returns the statements in the order friends, chat history, comments, friend requests,
        // main data, and onCreate runs them in that order. Column order inside each statement
        // matters: the insert methods use positional values(null,?,...) lists and the read methods
        // fetch columns by index, so adding or moving a column means changing both.
        List<String> tableSql=new ArrayList<String>();
        //生成创建好友信息表语句
        StringBuffer sqlToFriends=new StringBuffer();
        sqlToFriends.append("create table if not exists "+TABLE_NAME_FRIENDS+"(");
        // Index 0. Inserts pass null here so SQLite assigns the next id; getFriendById,
        // removeFriend and updateFriendHeadIcon address rows by this local id rather than by
        // friendObjId.
        sqlToFriends.append("friendId integer primary key autoincrement not null,");//id
        sqlToFriends.append("friendObjId text null,");//好友的objid
        sqlToFriends.append("friendName text null,");//用户名
        sqlToFriends.append("friendNickName text null,");//昵称
        sqlToFriends.append("friendSex text null,");//性别
        sqlToFriends.append("friendHeadUrl text null,");//头像地址
        sqlToFriends.append("friendAddress text null,");//地址
        // Index 7. getAllFriends reads only value 1, isExistsFriend and updatelastLoginTime work
        // on value 3, and updateFriendType moves rows between values. The RegUser readers skip
        // this index.
        sqlToFriends.append("friendType integer null,");//朋友类型
        sqlToFriends.append("friendRegTime text null,");//注册日期
        sqlToFriends.append("friendLastLoginTime text null,");//最后登录时间
        sqlToFriends.append("friendLastLongitude text null,");//最后登录经度
        sqlToFriends.append("friendLastLatitude text null,");//最后登录纬度
        sqlToFriends.append("installationId text null,");//手机安装id
        // Index 13 holds the owning logged-in user's object id, so the same friend can be stored
        // once per account.
        sqlToFriends.append("friendForObjId text null");
        sqlToFriends.append(");");
        tableSql.add(sqlToFriends.toString());
        //生成创建聊天信息表语句
        StringBuffer sqlChatToHistory=new StringBuffer();
        sqlChatToHistory.append("create table if not exists "+TABLE_NAME_CHAT+"(");
        sqlChatToHistory.append("chatId integer primary key autoincrement not null,");//id
        sqlChatToHistory.append("chatObjId text null,");//消息的objid
        sqlChatToHistory.append("cfUserObjId text null,");//发送者的objid
        sqlChatToHistory.append("cfUserNike text null,");//发送者的昵称
        sqlChatToHistory.append("cfUserHead text null,");//发送者的头像
        sqlChatToHistory.append("ctUserObjId text null,");//接受者的objid
        sqlChatToHistory.append("ctUserNike text null,");//接受者的昵称
        sqlChatToHistory.append("ctUserHead text null,");//接受者的头像
        // Index 8. Every unread query here treats 0 as unread, and updateChatStatuById sets it to
        // 1.
        sqlChatToHistory.append("chatMsgStatu integer null,");//读取状态
        sqlChatToHistory.append("chatContent text null,");//消息内容
        // Index 10. isExistsChat treats chatTime, chatSpaceId and the owner together as the
        // identity of a message.
        sqlChatToHistory.append("chatTime text null,");//消息发送时间
        sqlChatToHistory.append("chatImgUrl text null,");//消息含的图片url
        sqlChatToHistory.append("chatVoiceUrl text null,");//消息含的语音url
        // Index 13 is the sum of two local user ids. For example, login id 5 and friend id 12 give
        // 17. The sum is the same in both directions, so both sides of a conversation share one
        // value.
        sqlChatToHistory.append("chatSpaceId integer null,");//发送者和接受者的id（user.id相加）
        sqlChatToHistory.append("chatForObjId text null");//所属登录用户的objid
        sqlChatToHistory.append(");");
        tableSql.add(sqlChatToHistory.toString());
        //生成创建评论消息表语句
        StringBuffer sqlComment=new StringBuffer();
        sqlComment.append("create table if not exists "+TABLE_COMMENT+"(");
        sqlComment.append("commId integer primary key autoincrement not null,");//主键id
        sqlComment.append("commObjId text null,");//消息id
        // Index 2. isExistsComment and getAllCommentMsg key on this commenter id, the first
        // together with the feed id.
        sqlComment.append("commUserObjId text null,");//评论者objid
        sqlComment.append("commUserNike text null,");//评论者昵称
        sqlComment.append("commUserHead text null,");//评论者头像
        sqlComment.append("commTime text null,");//评论时间
        sqlComment.append("commMsgStatu integer null,");//消息状态
        sqlComment.append("commContent text null,");//评论的内容
        // Indices 8 and 9 store the reply's point coordinates, which getAllCommentMsg reads back
        // with getInt.
        sqlComment.append("commPointx integer null,");//评论位置的x坐标
        sqlComment.append("commPointy integer null,");//评论位置的y坐标
        sqlComment.append("commFeedObjId text null,");//被评论feeds的objid
        sqlComment.append("commImgUrl text null,");//评论的feeds图片的url
        // Index 12 is the owner; getAllCommentMsg selects only the logged-in user's rows by it.
        sqlComment.append("commForObjId text null");//评论接受者的objid
        sqlComment.append(");");
        tableSql.add(sqlComment.toString());
        //生成创建好友申请消息表语句
        StringBuffer sqlAddFriend =new StringBuffer();
        sqlAddFriend.append("create table if not exists "+TABLE_ADD_FRIEND+"(");
        sqlAddFriend.append("afId integer primary key autoincrement not null,");//主键
        sqlAddFriend.append("afObjId text null,");//消息id
        // The column is declared integer but receives object id strings; SQLite's type affinity
        // keeps non-numeric text as text.
        sqlAddFriend.append("afFromObjId integer null,");//申请者id
        sqlAddFriend.append("afFromName text null,");//申请者名字
        sqlAddFriend.append("afFromNike text null,");//申请者昵称
        sqlAddFriend.append("afFromHead text null,");//申请者头像
        // addFriendMsg writes 0, 1 or -1 here, depending on its type argument; isExitsAddFriendMsg
        // matches only rows holding 2.
        sqlAddFriend.append("afMsgStatu integer null,");//申请状态
        sqlAddFriend.append("afTime text null,");//申请时间
        sqlAddFriend.append("afForObjId text null");//申请接受者
        sqlAddFriend.append(");");
        tableSql.add(sqlAddFriend.toString());
        //生成创建主页数据缓存表语句
        StringBuffer sqlMainData =new StringBuffer();
        sqlMainData.append("create table if not exists "+TABLE_MAIN_DATA+"(");
        // Main-data indices run from mId 0 to mtime 6; getMainData reads them back by these
        // positions.
        sqlMainData.append("mId integer primary key autoincrement not null,");//主键
        sqlMainData.append("mObjId text null,");//消息id
        sqlMainData.append("mzancount integer null,");//点赞数
        sqlMainData.append("mimgheadurl text null,");//发布者头像
        sqlMainData.append("mimgurl text null,");//图片
        sqlMainData.append("mtext text null,");//内容
        // getMainData sorts with datetime(mtime), so values should be in a form SQLite's date
        // functions parse. Otherwise datetime yields NULL and those rows are not ordered by time.
        sqlMainData.append("mtime text null");//发布时间
        sqlMainData.append(");");
        tableSql.add(sqlMainData.toString());
        return tableSql;
    }

    /**
     *执行创建数据库
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate when the database is first created. Each statement uses
        // "create table if not exists", so rerunning the list against existing tables does not
        // fail.
        List<String> tables= creatTableToSQL();
        for (String sql:tables){
            db.execSQL(sql);
            Log.d(TAG,"===========================数据表正在被创建===="+sql);
        }
        Log.d(TAG,"==========================数据库创建成功");
    }

    /**
     * 数据库版本更新时调用
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only prints the two versions. No table is altered or added, so an existing database
        // keeps the schema it was created with.
        System.out.println("===========================数据库版本被更新了===="+oldVersion+"=========new==="+newVersion);
    }

    /**
     * 打开数据库
     * @param context
     * @return
     */
    public SQLiteDatabase openDB(Context context,int type)
    {
        // Callers pass 1 before writes and 2 before queries. In both branches the first check goes
        // through getWritInstance, which reopens a closed handle by itself, so the usual result is
        // getReadInstance(). The else branches run only if that handle still reports closed.
        try {
            File f=null;
            if(type==1){
                if(getWritInstance().isOpen()){
                    return getReadInstance();
                }else{
                    f=context.getDatabasePath(DATABASE_NAME).getParentFile();
                    try
                    {
                        getWritInstance();
                        SQLiteDatabase.openOrCreateDatabase(f, null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                   return getWritInstance();
                }
            }else{
                if(getWritInstance().isOpen()){
                    return getReadInstance();
                }else{
                    f=context.getDatabasePath(DATABASE_NAME).getParentFile();
                    try
                    {
                        getReadInstance();
                        SQLiteDatabase.openOrCreateDatabase(f, null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return getReadInstance();
                }
            }
        } catch (Exception e) {
            // Any exception above, including a NullPointerException when getWritInstance returned
            // null, is printed, and a last getWritInstance call is returned. That call can still
            // return null.
            e.printStackTrace();
        }
        return getWritInstance();
    }

    /**
     * 关闭数据库操作
     * @param context
     * @param type
     * @return
     */
    public boolean closeDB(Context context,int type)
    {
        // Type 1 closes the write handle and any other value closes the read handle. Both getters
        // first reopen a closed handle, so isOpen is checked on whatever they return. When both
        // fields hold the same object, closing one also closes the other. The method returns false
        // only when an exception escapes.
        try {
            if(type==1){
                if(getWritInstance().isOpen()){
                    getWritInstance().close();
                }
            }else{
                if(getReadInstance().isOpen()){
                    getReadInstance().close();
                }
            }
            return  true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 增加朋友到数据库
     * @param context
     * @param user
     * @param type
     * @return
     */
    public boolean addFriendToA(Context context, RegUser user,RegUser loginuser, int type)
    {
        // Stays true only when a row is inserted. An existing match or an SQLException turns it to
        // false.
        boolean isSuccess=true;
        try {

            // isExistsFriend has a side effect here: for type 3 with a non-empty login time it may
            // empty the whole friends table before the insert below.
            if(!isExistsFriend(context,user.getObjectId(),type,user.getUserlastlogin())){
                // null fills friendId. The 13 placeholders follow the friends column order, with
                // type going into friendType and loginuser's object id ending up in
                // friendForObjId.
                String sql="insert into friends values(null,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                openDB(context,1).execSQL(sql,new Object[]{user.getObjectId(),user.getUsername(),
                        user.getNickname(),user.getUsersex(),user.getUserimgurl(),
                        user.getUseraddress(),type,user.getUserregtime(),
                        user.getUserlastlogin(),user.getLoginlongitude(),
                        user.getLoginlatitude(),user.getInstallationId(),
                        loginuser.getObjectId() });

                Log.d(TAG,"插入数据库成功===================添加好友"+user.toString());
                Log.d(TAG,"插入ssssssssssssssssssssssssss==================添加好友"+user.getObjectId()+"======user.type=="+
                        type+"===loginuser="+ loginuser.getObjectId());
            }else
            {
                Log.d("Check" ,"===================不存在=="+user.toString());
                isSuccess=false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isSuccess=false;
            Log.d(TAG,"插入数据库失败===================添加好友"+user.toString()+"=====\n"+e.getMessage());
        }

        return isSuccess;
    }

    /**
     * 查看数据表中是否存在朋友
     * @param context
     * @param frobjid
     * @param type
     * @param lastLogintime
     * @return
     */
    public boolean isExistsFriend(Context context, String frobjid,int type,String lastLogintime)
    {
        Cursor cursor=null;
        boolean exists=false;
        // With no logged-in user this returns false without querying. The owner column is compared
        // with Contants.loginUser, not with a parameter.
        try {
            if(Contants.loginUser==null){
                return exists;
            }
            String sql="select * from "+DBHelper.TABLE_NAME_FRIENDS+" where friendObjId=? and friendType=? and friendForObjId=?";
            cursor=openDB(context,2).rawQuery(sql,new String[]{frobjid,type+"",Contants.loginUser.getObjectId()});
            // This first query alone decides existence. The time check below runs only when a row
            // matched and lastLogintime is set.
            if(cursor.getCount()>0)
            {
                //验证朋友的登录时间
                if(!"".equals(lastLogintime)&&lastLogintime!=null)
                {
                    if(type==3)
                    {
                        // This query compares friendLastLoginTime with the logged-in user's own
                        // last login time, not with the lastLogintime argument; the argument only
                        // switches the check on.
                        sql="select * from "+DBHelper.TABLE_NAME_FRIENDS+" where friendObjId=? and friendType=? and friendForObjId=? and friendLastLoginTime=?";
                        // The first cursor is closed before the variable is reused, because the
                        // finally block closes only the cursor the variable holds last.
                        cursor.close();
                        cursor=openDB(context,2).rawQuery(sql,new String[]{frobjid,type+"",Contants.loginUser.getObjectId(),Contants.loginUser.getUserlastlogin()});
                        // When no type-3 row carries that login time, the else branch deletes
                        // every row in friends. SQLiteDatabase.delete with a null where clause
                        // matches all rows, for all owners. It then returns false so the caller
                        // inserts the friend afresh.
                        if(cursor.getCount()>0)
                        {
                            Log.d(TAG,"已经存在该好友了"+cursor.toString());
                        }else
                        {
                            //最后登录时间不一致时清空好友表
                            openDB(context,1).delete(TABLE_NAME_FRIENDS,null,null);
                            Log.d(TAG,"可以添加该好友"+cursor.toString());
                            return exists;
                        }
                    }
                }
                // Reached when the first query found a row and the table was not emptied above.
                // True here means the friend is already present.
                exists=true;

            }else
            {
                Log.d(TAG,"可以添加该好友"+cursor.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            // finally also runs for the early returns inside try, so the cursor held at that point
            // is always closed.
            if(cursor!=null)
            {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * 删除朋友
     * @param context
     * @param frid
     * @return
     */
    public boolean removeFriend(Context context,int frid)
    {
        boolean isSuccess=true;
        try {
            // Matches on the local friendId only, with no owner filter. The result is true
            // whenever no SQLException occurs, even if deleterow is 0.
            int deleterow= openDB(context,1).delete(TABLE_NAME_FRIENDS, "friendId=?", new String[]{frid+""});
            System.out.println("=======================www="+deleterow+"=========删除好友成功==="+frid);
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("=================================删除好友失败==="+frid);
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 清空所有朋友
     * @param context
     * @return
     */
    public boolean removeAllFriend(Context context)
    {
        boolean isSuccess=true;
        try {
            // No where clause, so the rows of every account stored on the device are removed.
            String sql="delete from friends";
            openDB(context,1).execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }
    /**
     * 更新朋友的头像-id
     * @param context
     * @param userid
     * @param imgurl
     * @return
     */
    public boolean updateFriendHeadIcon(Context context,int userid,String imgurl)
    {
        boolean isSuccess=false;
        try {
            Log.d(TAG,"更新头像中======zzzzz================进来了");
            ContentValues values=new ContentValues();
            values.put("friendHeadUrl",imgurl);
            // Matches on the local friendId. isSuccess is true even when row is 0; any Exception
            // yields false.
            int row=openDB(context,1).update(TABLE_NAME_FRIENDS, values, "friendId=?", new String[]{userid+""});
            isSuccess=true;
            Log.d(TAG,"更新头像中======zzzzz================"+row);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess=false;
            Log.d(TAG,"更新头像中======zzzzz==========aaccc======"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 更新朋友信息
     * @param context
     * @param user
     * @param userType
     * @return
     */
    public boolean updateFriendInfo(Context context, RegUser user,int userType)
    {
        boolean isSuccess=false;
        try {
            // Returns false for a null user, when no one is logged in, or on any exception.
            if(user==null){
                return isSuccess;
            }
            if(Contants.loginUser==null){
                return  isSuccess;
            }
            // Only nickname, sex and head url are rewritten; every other stored column keeps its
            // value. Rows are matched by friend object id, friend type and owner.
            ContentValues values=new ContentValues();
            values.put("friendNickName",user.getNickname());
            values.put("friendSex",user.getUsersex());
            values.put("friendHeadUrl",user.getUserimgurl());
            int row=openDB(context,1).update(TABLE_NAME_FRIENDS, values, "friendObjId=? and friendType=? and friendForObjId=?",
                    new String[]{user.getObjectId(),userType+"", Contants.loginUser.getObjectId()});
            isSuccess=true;
            Log.d(TAG,"更新信息成功======zzzzz================"+row);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess=false;
            Log.d(TAG,"更新用户信息失败======zzzzz==========aaccc======"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 更新朋友关系类型
     * @param context
     * @param user
     * @param fromuserType
     * @param touserType
     * @return
     */
    public boolean updateFriendType(Context context, RegUser user,int fromuserType,int touserType)
    {
        boolean isSuccess=false;
        try {
            if(user==null){
                return isSuccess;
            }
            if(Contants.loginUser==null){
                return  isSuccess;
            }
            ContentValues values=new ContentValues();
            values.put("friendType",touserType);
            // Only rows currently holding fromuserType change. A second identical call finds no
            // such rows and updates nothing, yet still returns true.
            int row=openDB(context,1).update(TABLE_NAME_FRIENDS, values, "friendObjId=? and friendType=? and friendForObjId=?",
                    new String[]{user.getObjectId(),fromuserType+"", Contants.loginUser.getObjectId()});
            isSuccess=true;
            Log.d(TAG,"更新好友类型状态成功==========="+row);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess=false;
            Log.d(TAG,"更新好友类型状态失败======"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * 根据ObjId查询朋友
     * @param context
     * @param frobjid
     * @return
     */
    public RegUser getAFriendByObjId(Context context, String frobjid,String loginUserObjId,int type)
    {
        RegUser user=null;
        try {
            Log.d(TAG,"获取ssssssssssssssssssssssssss=======getAFriendByObjId===========获取好友"+frobjid+"======user.type=="+
                    type+"===loginuser="+ loginUserObjId);
            String sql="select * from "+TABLE_NAME_FRIENDS+" where friendObjId=? and friendForObjId=? and friendType=?";
            // The owner comes from the loginUserObjId argument, not from Contants.loginUser. The
            // array order (friend id, owner, type) matches the placeholder order.
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{frobjid,loginUserObjId,type+""});
            // Each matching row builds a new RegUser, so with several matches the last one is
            // returned, and null is returned when none match. Index 7 (friendType) and index 13
            // are not copied.
            while(cursor.moveToNext())
            {
                user=new RegUser();
                user.setId(cursor.getInt(0));
                user.setObjectId(cursor.getString(1));
                user.setUsername(cursor.getString(2));
                user.setNickname(cursor.getString(3));
                user.setUsersex(cursor.getString(4));
                user.setUserimgurl(cursor.getString(5));
                user.setUseraddress(cursor.getString(6));
                user.setUserregtime(cursor.getString(8));
                user.setUserlastlogin(cursor.getString(9));
                user.setLoginlongitude(cursor.getString(10));
                user.setLoginlatitude(cursor.getString(11));
                user.setInstallationId(cursor.getString(12));
            }
            cursor.close();
            Log.d(TAG,"=================================获取一个好友成功==="+frobjid+"===user="+user);
        } catch (SQLException e) {
            e.printStackTrace();
            user=null;
            Log.d(TAG,"=================================获取一个好友失败==="+frobjid);
        }
        return user;
    }

    /**
     * 获取所有朋友
     * @param context
     * @return
     */
    public List<RegUser> getAllFriends(Context context,RegUser loginuser,int pagesize, int pagecount)
    {
        // The shared list is cleared first, so it reflects only the page loaded by the latest
        // call. getFeedsMsg later raises the msgCount values in it.
        DBOperaHepler.myAllFriendsMap.clear();
        List<RegUser> allFriend=null;
        try
        {
            allFriend=new ArrayList<RegUser>();
            // Only type-1 friends of loginuser are returned. They are ordered first by the number
            // of unread chat rows sent by that friend, then by the total chat rows in the pair's
            // space. The space id is loginuser.getId() concatenated into the SQL plus f.friendId.
            // For example, login id 5 gives the condition c.chatSpaceId=5+f.friendId, which is 17
            // for friendId 12.
            String sql="select * from "+DBHelper.TABLE_NAME_FRIENDS+" f where f.friendForObjId=? and f.friendType=? order by " +
                    "(select count(1) from "+TABLE_NAME_CHAT+" cc where cc.chatMsgStatu=0 and cc.chatForObjId=? and cc.cfUserObjId=f.friendObjId) desc," +
                    "(select count(1) from "+TABLE_NAME_CHAT+" c where c.chatSpaceId="+loginuser.getId()+"+f.friendId) desc limit ? offset ?";
            // pagecount is 1-based. For example, pagesize 20 and pagecount 3 give limit 20 offset
            // 40. The owner id is bound twice, once for the outer filter and once for the unread
            // subquery.
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{loginuser.getObjectId(),"1",loginuser.getObjectId(),pagesize+"",((pagecount-1)*pagesize)+""});
            while(cursor.moveToNext())
            {
                RegUser user=new RegUser();
                user.setId(cursor.getInt(0));
                user.setObjectId(cursor.getString(1));
                user.setUsername(cursor.getString(2));
                user.setNickname(cursor.getString(3));
                user.setUsersex(cursor.getString(4));
                user.setUserimgurl(cursor.getString(5));
                user.setUseraddress(cursor.getString(6));
                user.setUserregtime(cursor.getString(8));
                user.setUserlastlogin(cursor.getString(9));
                user.setLoginlongitude(cursor.getString(10));
                user.setLoginlatitude(cursor.getString(11));
                user.setInstallationId(cursor.getString(12));
                allFriend.add(user);
                // Each friend also gets an entry holding the RegUser under friendObj and a
                // msgCount of 0. getFeedsMsg and getFeedsMsgShow update these entries.
                Map<String,Object> friends = new HashMap<String, Object>();
                friends.put("friendObj",user);
                friends.put("msgCount",0);
                DBOperaHepler.myAllFriendsMap.add(friends);
            }
            cursor.close();
            Log.d(TAG,"获取所有好友成功========="+allFriend+"=====");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"获取所有好友失败========="+allFriend+"=====\n"+e.getMessage());
            // On SQLException the method returns null, but myAllFriendsMap keeps the entries added
            // before the failure.
            allFriend=null;
        }

        return allFriend;
    }

    /**
     * 根据朋友ID获取朋友
     * @param context
     * @param frid
     * @return
     */
    public RegUser getFriendById(Context context,int frid)
    {
        RegUser getUser=null;
        try {
            // Looks up by local friendId only, with no owner filter. The result is null when no
            // row matches or an SQLException occurs.
            String sql="select * from "+DBHelper.TABLE_NAME_FRIENDS+" where friendId=?";
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{frid+""});
            while(cursor.moveToNext())
            {
                getUser=new RegUser();
                getUser.setId(cursor.getInt(0));
                getUser.setObjectId(cursor.getString(1));
                getUser.setUsername(cursor.getString(2));
                getUser.setNickname(cursor.getString(3));
                getUser.setUsersex(cursor.getString(4));
                getUser.setUserimgurl(cursor.getString(5));
                getUser.setUseraddress(cursor.getString(6));
                getUser.setUserregtime(cursor.getString(8));
                getUser.setUserlastlogin(cursor.getString(9));
                getUser.setLoginlongitude(cursor.getString(10));
                getUser.setLoginlatitude(cursor.getString(11));
                getUser.setInstallationId(cursor.getString(12));
            }

            cursor.close();
            System.out.println("=================================获取一个好友成功==="+frid+"=====user=="+getUser);
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("=================================获取一个好友失败==="+frid+"=====user=="+getUser);
        }

        return getUser;
    }

    /**
     * 添加聊天记录
     * @param context
     * @param feeds
     * @param chatSpaceId
     * @param statu
     * @return
     */
    public boolean addChatHistory(Context context,Feeds feeds, int chatSpaceId,int statu)
    {
        boolean isSucess=false;
        try {
            // Nothing is inserted without a logged-in user. false is also returned when
            // isExistsChat reports a matching row.
            if(Contants.loginUser==null){
                return  isSucess;
            }
            if(!isExistsChat(context,feeds,chatSpaceId,Contants.loginUser))
            {
                String sql="insert into "+DBHelper.TABLE_NAME_CHAT+" values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // Without a to_id the message is stored as addressed to the logged-in user, taking
                // the receiver columns from Contants.loginUser. In both branches the 14 values
                // follow the chat column order, statu goes into chatMsgStatu, and the owner is the
                // logged-in user.
                if(feeds.getTo_id()==null)
                {
                    openDB(context,1).execSQL(sql,new Object[]{feeds.getObjectId(),
                            feeds.getFrom_id().getObjectId(),feeds.getFrom_id().getNickname(),feeds.getFrom_id().getUserimgurl(),
                            Contants.loginUser.getObjectId(),Contants.loginUser.getNickname(),Contants.loginUser.getUserimgurl(),
                            statu ,feeds.getContent(),
                            feeds.getPublish_time(),feeds.getDetail_url(),feeds.getVoiceurl(),chatSpaceId,
                            Contants.loginUser.getObjectId()});
                }else
                {
                    openDB(context,1).execSQL(sql,new Object[]{feeds.getObjectId(),
                            feeds.getFrom_id().getObjectId(),feeds.getFrom_id().getNickname(),feeds.getFrom_id().getUserimgurl(),
                            feeds.getTo_id().getObjectId(),feeds.getTo_id().getNickname(),feeds.getTo_id().getUserimgurl(),
                            statu ,feeds.getContent(),
                            feeds.getPublish_time(),feeds.getDetail_url(),feeds.getVoiceurl(),chatSpaceId,
                            Contants.loginUser.getObjectId()});
                }

                isSucess=true;
                Log.d(TAG,"=================================添加聊天记录成功==="+chatSpaceId+"===Contants.loginUser==="+Contants.loginUser.getObjectId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"=================================添加聊天记录失败==="+feeds);
        }
        return isSucess;
    }

    /**
     * 判断是否存在聊天记录
     * @param context
     * @param feed
     * @param spaceid
     * @return
     */
    public boolean   isExistsChat(Context context,Feeds feed,int spaceid,RegUser loginuser)
    {
        boolean exists=true;
        try {
            // The match uses publish time, space id and owner; chatObjId is not compared. Any
            // exception reports false, which lets the caller insert.
            String sql="select * from "+TABLE_NAME_CHAT+" where chatTime=? and chatSpaceId=? and chatForObjId=?";
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{feed.getPublish_time(),spaceid+"",loginuser.getObjectId()});
            if(cursor.getCount()>0)
            {
                exists=true;
                cursor.close();
            }else
            {
                exists=false;
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exists=false;
        }
        return exists;
    }

    /**
     * 获取所有聊天记录
     * @param context
     * @param pagesize
     * @param pagecount
     * @param chatSpaceId
     * @return
     */
    public List<Feeds> getAllChatHistory(Context context,RegUser loginuser,int pagesize, int pagecount, int chatSpaceId)
    {
        List<Feeds> allFeeds=null;
        try
        {
            allFeeds=new ArrayList<Feeds>();
            // Rows come newest first by chatId, with a 1-based pagecount as in getAllFriends.
            // Index 8 (status) is not copied into the Feeds.
            String sql="select * from "+TABLE_NAME_CHAT+" where chatSpaceId=? and chatForObjId=? order by chatId desc limit ? offset ?";
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{chatSpaceId+"",loginuser.getObjectId(),pagesize+"",((pagecount-1)*pagesize)+""});
            while(cursor.moveToNext())
            {
                Feeds feed=new Feeds();
                feed.setId(cursor.getInt(0));
                feed.setObjectId(cursor.getString(1));

                RegUser fromUser=new RegUser();
                fromUser.setObjectId(cursor.getString(2));
                fromUser.setNickname(cursor.getString(3));
                fromUser.setUserimgurl(cursor.getString(4));

                RegUser toUser=new RegUser();
                toUser.setObjectId(cursor.getString(5));
                toUser.setNickname(cursor.getString(6));
                toUser.setUserimgurl(cursor.getString(7));

                feed.setFrom_id(fromUser);
                feed.setTo_id(toUser);

                feed.setContent(cursor.getString(9));
                feed.setPublish_time(cursor.getString(10));
                feed.setDetail_url(cursor.getString(11));
                feed.setVoiceurl(cursor.getString(12));
                // ChatActivity.bgImgUrl is set only while it is empty. Within a page it takes the
                // detail url of the newest message that has one; later calls leave a set value in
                // place.
                if(BaseUtils.isEmptyOrNull(ChatActivity.bgImgUrl)&&!BaseUtils.isEmptyOrNull(feed.getDetail_url())){
                    ChatActivity.bgImgUrl=feed.getDetail_url();
                }
                allFeeds.add(feed);
            }
            cursor.close();
            System.out.println("=================================获取聊天记录成功===");
        } catch (SQLException e) {
            e.printStackTrace();
            // On SQLException the list built so far is returned, not null.
            System.out.println("=================================获取聊天记录失败===");
        }

        return allFeeds;
    }

    /**
     * 获取小助手消息
     * @param context
     * @return
     */
    public boolean getFeedsMsgToCompany(Context context)
    {
        boolean isSuccess=true;
        try
        {
            // Both the helper account and a logged-in user are needed. Otherwise the method
            // returns false and changes nothing.
            if(Contants.company==null||Contants.loginUser==null){
                return false;
            }
            // The badge's current number is taken off the global total and the badge reset before
            // recounting, so repeated calls do not count the same unread rows twice. For example,
            // a total of 7 with the badge at 3 drops to 4; two unread rows then bring the badge to
            // 2 and the total to 6.
            Contants.noreadcountAll=Contants.noreadcountAll-Integer.parseInt(MessageActivity.txtv_show_company_msg_count.getText().toString());
            MessageActivity.txtv_show_company_msg_count.setText("0");//清空
            Log.d("FeelHelper","小助手获取消息======================"+Contants.noreadcountAll);
            String sql="select * from "+DBHelper.TABLE_NAME_CHAT+" where chatMsgStatu=0 and chatForObjId=? and chatSpaceId=?";
            // The space id is the sum of the logged-in user's id and the helper's id, the same
            // rule used by chatSpaceId.
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{Contants.loginUser.getObjectId(),(Contants.loginUser.getId()+Contants.company.getId())+""});//一直查询未读的消息
            while(cursor.moveToNext())
            {
                // The count is re-read from the view's text on each row. Non-numeric text throws
                // NumberFormatException, which is the only exception caught here and makes the
                // method return false. These calls change views, so the method must run on the UI
                // thread.
                int count=Integer.parseInt(MessageActivity.txtv_show_company_msg_count.getText().toString());
                MessageActivity.txtv_show_company_msg_count.setText((count+1)+"");
                if(MessageActivity.txtv_show_company_msg_count.getVisibility()==View.GONE){
                    MessageActivity.txtv_show_company_msg_count.setVisibility(View.VISIBLE);
                }
                Contants.noreadcountAll++;
                //更改主页消息提醒
                if(MainActivity.textv_alert_message!=null){
                    MainActivity.textv_alert_message.setText(""+Contants.noreadcountAll);
                    if(MainActivity.textv_alert_message.getVisibility()==View.GONE){
                        MainActivity.textv_alert_message.setVisibility(View.VISIBLE);
                    }
                }
            }
            Log.d("FeelMsg","小助手消息获取已经成功======获取成功============"+cursor.getCount()+"==="+Contants.noreadcountAll);
            cursor.close();

        }catch (NumberFormatException e)
        {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 获取所有消息
     * @param context
     * @return
     */
    public boolean getFeedsMsg(Context context)
    {
        boolean isSuccess=true;
        try
        {
            // Selects every unread row of the logged-in user, oldest first. Contants.loginUser
            // must be set; getFeedsMsgShow checks this before calling. This method only adds to
            // noreadcountToChat and msgCount and never resets them.
            String sql="select * from "+DBHelper.TABLE_NAME_CHAT+" ch where ch.chatMsgStatu=0 and ch.chatForObjId=? order by ch.chatId asc";
            Cursor cursor=openDB(context,2).rawQuery(sql, new String[]{Contants.loginUser.getObjectId()});//一直查询未读的消息
            while(cursor.moveToNext())
            {
                Feeds feed=new Feeds();
                feed.setId(cursor.getInt(0));
                feed.setObjectId(cursor.getString(1));

                RegUser fromUser=new RegUser();
                fromUser.setObjectId(cursor.getString(2));
                fromUser.setNickname(cursor.getString(3));
                fromUser.setUserimgurl(cursor.getString(4));

                RegUser toUser=new RegUser();
                toUser.setObjectId(cursor.getString(5));
                toUser.setNickname(cursor.getString(6));
                toUser.setUserimgurl(cursor.getString(7));

                feed.setFrom_id(fromUser);
                feed.setTo_id(toUser);

                feed.setContent(cursor.getString(9));
                feed.setPublish_time(cursor.getString(10));
                feed.setDetail_url(cursor.getString(11));
                feed.setVoiceurl(cursor.getString(12));


                // A message is counted only if its sender appears in myAllFriendsMap, that is, in
                // the friend page loaded by the last getAllFriends call. break stops at the first
                // matching entry so a message is counted once.
                for(Map<String, Object> map_user:DBOperaHepler.myAllFriendsMap)
                {
                    if(((RegUser)map_user.get("friendObj")).getObjectId().equals(feed.getFrom_id().getObjectId()))
                    {
                        // msgCount is read through toString before parseInt, so this works whether
                        // the entry holds an Integer or a String.
                        Contants.noreadcountToChat++;
                        //更改朋友的未读消息数
                        map_user.put("msgCount",Integer.parseInt(map_user.get("msgCount").toString())+1);
                        Log.d("FeelMsg","私信获取已经成功==================="+Contants.noreadcountToChat);
                        break;
                    }
                }

            }

            Log.d("FeelMsg", "私信获取已经成功=======cursorcursorcursorcursorcursorcursorcursorcursor============" + cursor.getCount());
            cursor.close();
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }
    /**
     * 更新某个聊天记录的状态
     * @param context
     * @param chatSpaceId
     * @return
     */
    public boolean updateChatStatuById(Context context, int chatSpaceId)
    {
        boolean isSucess=false;
        try {
            if(Contants.loginUser==null){
                return  isSucess;
            }
            ContentValues values=new ContentValues();
            // Status 1 marks a row read. Every unread row of the space owned by the logged-in user
            // is updated, and success is reported even when row is 0.
            values.put("chatMsgStatu",1);
            int row= openDB(context,1).update(TABLE_NAME_CHAT,values,"chatSpaceId=? and chatMsgStatu=0 and chatForObjId=?",
                    new String[]{chatSpaceId+"",Contants.loginUser.getObjectId()});

            Log.d("FeelMsg","更新聊天记录状态状态====sdf============="+chatSpaceId+"=======cursor="+row);
            isSucess=true;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d("FeelMsg","更新聊天记录状态失败======gggs==========="+Contants.noreadcountToChat);
        }
        return isSucess;
    }

    /**
     * 添加评论消息
     * @param context
     * @param reply
     * @return
     */
    public boolean addCommentMsg(Context context, Reply reply)
    {
        // Stays true when the comment is skipped as a duplicate; only an SQLException gives false.
        // New rows get commMsgStatu 0 and the logged-in user as owner, so Contants.loginUser must
        // be set.
        boolean isSuccess=true;
        try {
            // Duplicates are detected by commenter and feed, so a second comment by the same user
            // on the same feed is not stored.
            if(!isExistsComment(context,reply.getFeeds_id().getObjectId(),reply.getReply_id().getObjectId()))
            {
                String sql="insert into "+TABLE_COMMENT+" values(null,?,?,?,?,?,?,?,?,?,?,?,?)";
                openDB(context,1).execSQL(sql,new Object[]{reply.getObjectId(),reply.getReply_id().getObjectId(),
                        reply.getReply_id().getNickname(), reply.getReply_id().getUserimgurl(), reply.getReply_time(),
                        0, reply.getContent(), reply.getPointx(), reply.getPointy(),
                        reply.getFeeds_id().getObjectId(),reply.getFeeds_id().getDetail_url(),
                        Contants.loginUser.getObjectId()});
                Log.d(TAG,"添加评论消息成功=============="+reply+"==================img======"+reply.getFeeds_id().getDetail_url()+"========objid="+reply.getFeeds_id().getObjectId());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"添加评论消息失败=============="+reply+"==e="+e.getMessage());
            isSuccess=false;
        }
        return isSuccess;
    }
    /**
     * 查看是否存在评论
     * @param context
     * @param feedobjid
     * @param replyobjid
     * @return
     */
    public boolean isExistsComment(Context context,String feedobjid, String replyobjid)
    {
        // Starts true, so an empty or null feed id reports a match and the caller skips the
        // insert. An SQLException reports false.
        boolean isexit=true;
        try {
            if(!BaseUtils.isEmptyOrNull(feedobjid))
            {
                Log.d(TAG,"dssssssssssssssssssssssssssss==="+replyobjid);
                String sql="select * from "+TABLE_COMMENT+" where commUserObjId=? and commFeedObjId=?";
                Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{replyobjid,feedobjid});
                if(cursor.getCount()>0)
                {
                    isexit=true;
                    Log.d(TAG,"已经存在该评论消息"+cursor+"==="+replyobjid);
                    cursor.close();
                }else{
                    Log.d(TAG,"可以添加该评论消息"+cursor+"==="+replyobjid);
                    isexit=false;
                    cursor.close();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isexit=false;
        }
        return isexit;
    }
    /**
     * 删除评论消息
     * @param context
     * @param comMsgId
     * @return
     */
    public boolean deleteCommentMsg(Context context,int comMsgId)
    {
        boolean isSuccess=true;
        try {
            String sql="delete from "+TABLE_COMMENT+" where commId=?";
            openDB(context,1).execSQL(sql,new Object[]{comMsgId});
            Log.d(TAG,"删除评论消息成功=============="+comMsgId);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"删除评论消息失败=============="+comMsgId);
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 获取所有评论消息
     * @param context
     * @return
     */
    public boolean getAllCommentMsg(Context context)
    {
        boolean isSuccess=true;
        try {
            // There is no status filter, so every stored comment of the owner counts. Each call
            // adds to noreadcountToMsg again without resetting it.
            String sql="select * from "+TABLE_COMMENT+" where commForObjId=?";
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{Contants.loginUser.getObjectId()});
            while(cursor.moveToNext())
            {
                Contants.noreadcountToMsg++;//未读消息加一个
               String objid=cursor.getString(2);
                // Entries are grouped per commenter under the key "reply_" plus the commenter id.
                // For example, three rows from one commenter give infocount 1, then 2, then 3, and
                // object ends up as the last row read.
                if(DBOperaHepler.newMessage.containsKey("reply_"+objid))
                {
                    // infocount is first stored as the String "1" and later as an Integer;
                    // toString followed by parseInt reads both.
                    int msgCount= Integer.parseInt(DBOperaHepler.newMessage.get("reply_"+objid).get("infocount").toString());
                    DBOperaHepler.newMessage.get("reply_"+objid).put("infocount",(msgCount+1));
                    Reply replyMsg=new Reply();
                    RegUser replyUser=new RegUser();
                    replyUser.setObjectId(cursor.getString(2));
                    replyUser.setNickname(cursor.getString(3));
                    replyUser.setUserimgurl(cursor.getString(4));
                    replyMsg.setId(cursor.getInt(0));
                    replyMsg.setObjectId(cursor.getString(1));
                    replyMsg.setReadstatu(cursor.getInt(6));
                    replyMsg.setReply_id(replyUser);
                    replyMsg.setReply_time(cursor.getString(5));
                    replyMsg.setContent(cursor.getString(7));
                    replyMsg.setPointx(cursor.getInt(8));
                    replyMsg.setPointy(cursor.getInt(9));
                    Feeds feed=new Feeds();
                    feed.setObjectId(cursor.getString(10));
                    feed.setDetail_url(cursor.getString(11));
                    replyMsg.setFeeds_id(feed);
                    DBOperaHepler.newMessage.get("reply_"+objid).put("object",replyMsg);
                }else
                {

                    Map<String,Object> messageToNew=new HashMap<String, Object>();
                    Reply replyMsg=new Reply();
                    RegUser replyUser=new RegUser();
                    replyUser.setObjectId(cursor.getString(2));
                    replyUser.setNickname(cursor.getString(3));
                    replyUser.setUserimgurl(cursor.getString(4));
                    replyMsg.setId(cursor.getInt(0));
                    replyMsg.setObjectId(cursor.getString(1));
                    replyMsg.setReadstatu(cursor.getInt(6));
                    replyMsg.setReply_id(replyUser);
                    replyMsg.setReply_time(cursor.getString(5));
                    replyMsg.setContent(cursor.getString(7));
                    replyMsg.setPointx(cursor.getInt(8));
                    replyMsg.setPointy(cursor.getInt(9));
                    Feeds feed=new Feeds();
                    feed.setObjectId(cursor.getString(10));
                    feed.setDetail_url(cursor.getString(11));
                    replyMsg.setFeeds_id(feed);
                    messageToNew.put("object",replyMsg);//对象
                    messageToNew.put("infocount", "1");//消息个数
                    // datatype 1 marks a comment entry in newMessage; getAddFriendMsg puts 3, 5
                    // and 6 into the same map.
                    messageToNew.put("datatype",1);//消息类型
                    DBOperaHepler.newMessage.put("reply_"+objid,messageToNew);
                }
                Log.d(TAG,"获取所有评论消息成功=========="+"replyid===="+cursor.getInt(0));
            }
            cursor.close();
            Log.d(TAG,"获取所有评论消息成功==============");
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"获取所有评论消息失败================e="+e.getMessage());
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 添加好友申请消息
     * @param context
     * @param rship
     * @param type
     * @return
     */
    public boolean addFriendMsg(Context context, RelationShip rship, int type)
    {
        boolean isSuccess=true;
        try {
            // Type 1 stores the master side with status 0, and types 2 and -1 store the guest side
            // with status 1 and -1. Any other type inserts nothing and still returns true.
            if(!isExitsAddFriendMsg(context,rship))
            {
                String sql="insert into "+DBHelper.TABLE_ADD_FRIEND+" values(null,?,?,?,?,?,?,?,?)";
                if(type==1)
                {
                    openDB(context,1).execSQL(sql,new Object[]{rship.getObjectId(),
                            rship.getMaster_id().getObjectId(), rship.getMaster_id().getUsername(),
                            rship.getMaster_id().getNickname(), rship.getMaster_id().getUserimgurl(), 0,
                            rship.getAddtime(),Contants.loginUser.getObjectId()});
                    Log.d(TAG,"添加好友申请消息成功======="+"sdfagew4t6564==111111111111====="+rship.getMaster_id().getNickname()+"==============");
                }else if(type==2)
                {
                    openDB(context,1).execSQL(sql,new Object[]{rship.getObjectId(),
                            rship.getGuest_id().getObjectId(), rship.getGuest_id().getUsername(),
                            rship.getGuest_id().getNickname(), rship.getGuest_id().getUserimgurl(), 1,
                            rship.getAddtime(),Contants.loginUser.getObjectId()});
                    Log.d(TAG,"添加好友申请消息成功======="+"sdfagew4t6564===="+"2222222222==="+rship.getGuest_id().getNickname()+"==============");
                }else if(type==-1)//拒绝同意添加好友
                {
                    openDB(context,1).execSQL(sql,new Object[]{rship.getObjectId(),
                            rship.getGuest_id().getObjectId(), rship.getGuest_id().getUsername(),
                            rship.getGuest_id().getNickname(), rship.getGuest_id().getUserimgurl(), -1,
                            rship.getAddtime(),Contants.loginUser.getObjectId()});
                    Log.d(TAG,"拒绝添加好友===="+"2222222222==="+rship.getGuest_id().getNickname()+"=============="+rship.getGuest_id().getObjectId());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"添加好友申请消息失败=============="+rship+"==e="+e.getMessage());
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 查看是否存在添加好友申请消息
     * @param context
     * @param rs
     * @return
     */
    public boolean isExitsAddFriendMsg(Context context, RelationShip rs)
    {
        boolean isExist=true;
        // With no logged-in user or a null relationship it reports a match so nothing is inserted.
        // There is no try here; an SQLException reaches the catch in addFriendMsg and makes it
        // return false.
        if(Contants.loginUser==null||rs==null){
            return isExist;
        }
        // Only rows with afMsgStatu 2 are matched, together with the relationship's object id and
        // the owner.
        String sql="select * from "+ TABLE_ADD_FRIEND +" where afObjId=? and afMsgStatu=? and afForObjId=?";
        Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{rs.getObjectId(),2+"", Contants.loginUser.getObjectId()});
        if(cursor.getCount()>0)
        {
            isExist=true;
        }else{
            isExist=false;
        }
        cursor.close();
        return isExist;
    }
    /**
     * 删除好友申请消息
     * @param context
     * @param addFriendMsgId
     * @return
     */
    public boolean deleteAddFriendMsg(Context context,int addFriendMsgId)
    {
        boolean isSuccess=true;
        try {
            // Matches on the local afId. The result is true even when deleterow is 0.
            int deleterow=openDB(context,1).delete(DBHelper.TABLE_ADD_FRIEND,"afId=?",new String[]{addFriendMsgId+""});
            Log.d(TAG,"删除好友申请消息成功=============="+addFriendMsgId+"====row="+deleterow);
        } catch (SQLException e) {
            e.printStackTrace();
            isSuccess=false;
            Log.d(TAG,"删除好友申请消息失败=============="+addFriendMsgId);
        }
        return isSuccess;
    }

    /**
     * 获取好友申请消息
     * @param context
     * @param listv_left_msg
     */
    public void getAddFriendMsg(final Context context, final ListView listv_left_msg)
    {
        // Builds a server query with BmobQuery. The or-list holds one set of conditions: type 1,
        // status 1, and guest_id equal to the logged-in user, who must be set because this runs
        // before the try.
        List<BmobQuery<RelationShip>> checkWheres=new ArrayList<BmobQuery<RelationShip>>();
        BmobQuery<RelationShip> where1=new BmobQuery<RelationShip>();
        where1.addWhereEqualTo("type",1);
        where1.addWhereEqualTo("status",1);
        where1.addWhereEqualTo("guest_id",Contants.loginUser.getObjectId());
        checkWheres.add(where1);
        final BmobQuery<RelationShip> checkFriends=new BmobQuery<RelationShip>();
        checkFriends.or(checkWheres);
        checkFriends.setLimit(1000);
        // include fetches the master_id and guest_id pointers as full objects, so getMaster_id and
        // getGuest_id return populated users.
        checkFriends.include("master_id,guest_id");
        try
        {
            // findObjects is asynchronous. The method returns before results arrive, and the
            // listener fills newMessage and refreshes the list later.
            checkFriends.findObjects(context, new FindListener<RelationShip>() {
                @Override
                public void onSuccess(List<RelationShip> list) {
                        for(int i=0;i<list.size();i++)
                        {
                            Map<String,Object> messsageToAddFr=new HashMap<String,Object>();
                            RelationShip rship=list.get(i);
                            messsageToAddFr.put("object",rship);
                            messsageToAddFr.put("infocount","1");
                            //根据申请好友的状态继续处理查看
                            if(rship.getStatus()==2)
                            {
                                messsageToAddFr.put("datatype",5);
                            }else if(rship.getStatus()==1)
                            {
                                messsageToAddFr.put("datatype",3);
                            }else if(rship.getStatus()==3)
                            {
                                messsageToAddFr.put("datatype",6);
                            }
                            //获取时间
                            messsageToAddFr.put("addfriendtotime",rship.getAddtime());
                            DBOperaHepler.newMessage.put("addFriend_"+rship.getObjectId(),messsageToAddFr);
                        }
                    // The list is refreshed once, after every relationship has been put into
                    // newMessage.
                    DBOperaHepler.refreshMsg1(context,listv_left_msg);
                }
                // An error leaves newMessage unchanged and triggers no refresh.
                @Override
                public void onError(int i, String s) {
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public boolean addMainData(Context context,Feeds feeds)
    {
        boolean isSuccess=true;
        try {
            // There is no duplicate check here; isExitsFeeds does that separately. The six values
            // follow the maindata column order, and updatedAt goes into mtime.
            String sql="insert into "+DBHelper.TABLE_MAIN_DATA +" values(null,?,?,?,?,?,?)";
            openDB(context,1).execSQL(sql,new Object[]{feeds.getObjectId(),feeds.getGood_count(),feeds.getFrom_id().getUserimgurl(),
                feeds.getSquare_url(),feeds.getContent(),feeds.getUpdatedAt()});
        } catch (SQLException e) {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }
    public List<Feeds> getMainData(Context context, int pagesize, int pageindex)
    {
        List<Feeds> allMainFeeds=new ArrayList<Feeds>();
        try {
            // Newest first by datetime(mtime), with a 1-based pageindex; for example, pagesize 10
            // and pageindex 2 give offset 10. The result is an empty list when nothing is cached
            // and null on any exception.
            String sql="select * from "+DBHelper.TABLE_MAIN_DATA +" md order by datetime(md.mtime) desc limit ? offset ?";
            Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{pagesize+"",((pageindex-1)*pagesize)+""});
            while(cursor.moveToNext())
            {
                Feeds feeds=new Feeds();
                feeds.setId(cursor.getInt(0));
                feeds.setObjectId(cursor.getString(1));
                // Index 4 (mimgurl) becomes square_url and index 3 becomes the poster's head url.
                // Index 6, the stored updatedAt, comes back as publish_time.
                feeds.setSquare_url(cursor.getString(4));
                RegUser user=new RegUser();
                user.setUserimgurl(cursor.getString(3));
                feeds.setFrom_id(user);
                feeds.setGood_count(cursor.getInt(2));
                feeds.setContent(cursor.getString(5));
                feeds.setPublish_time(cursor.getString(6));
                allMainFeeds.add(feeds);
            }
            cursor.close();
            Log.d("FeelMsg", "=======================无网络状态下主页数据==当前尺寸:" + allMainFeeds.size());
            return allMainFeeds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public boolean isExitsFeeds(Context context, String objid)
    {
        boolean isExist=true;
        // There is no try here, so an SQLException reaches the caller.
        String sql="select * from "+DBHelper.TABLE_MAIN_DATA +" md where md.mObjId=?";
        Cursor cursor=openDB(context,2).rawQuery(sql,new String[]{objid});
        if(cursor.getCount()>0)
        {
            isExist=true;
        }else{
            isExist=false;
        }
        cursor.close();
        return isExist;
    }

    /**
     * 更新最后登录的时间
     * @param context
     * @param lastlogintime
     * @return
     */
    public boolean updatelastLoginTime(Context context,String lastlogintime)
    {
        boolean isSuccess=false;
        try {
            if(Contants.loginUser==null){
                return isSuccess;
            }
            ContentValues values=new ContentValues();
            values.put("friendLastLoginTime",lastlogintime);
            // Updates every type-3 friend row of the logged-in user. isExistsFriend compares this
            // column with the logged-in user's last login time, so storing that time here lets its
            // second query match.
            openDB(context,1).update(TABLE_NAME_FRIENDS, values, "friendForObjId=? and friendType=?", new String[]{Contants.loginUser.getObjectId(),"3"});
            isSuccess=true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 重新统计未读聊天消息：清零后用getFeedsMsg重新计数，再更新好友列表和主页消息提醒
     * @param context
     */
    public void getFeedsMsgShow(Context context)
    {
        if(Contants.loginUser==null){
            return;
        }
        // The old chat count is removed from the total before recounting and the new one added
        // afterward. For example, a total of 10 with 4 chat messages drops to 6; a recount of 3
        // brings it to 9.
        Contants.noreadcountAll=Contants.noreadcountAll-Contants.noreadcountToChat;
        Contants.noreadcountToChat=0;
        for(Map<String, Object> map_user:DBOperaHepler.myAllFriendsMap)
        {
            // Each friend's count is reset first, because getFeedsMsg only increments msgCount and
            // would otherwise pile onto the previous counts.
            map_user.put("msgCount",0);
        }
        getFeedsMsg(context);
        Contants.noreadcountAll=Contants.noreadcountAll+Contants.noreadcountToChat;
        // Notifying the adapter redraws the friend list with the new per-friend counts.
        if(MessageActivity.friendAdapter!=null){
            MessageActivity.friendAdapter.notifyDataSetChanged();
        }
        if(MainActivity.textv_alert_message!=null){
            MainActivity.textv_alert_message.setText(""+Contants.noreadcountAll);
            // The alert shows only when the total is above zero and is hidden otherwise.
            MainActivity.textv_alert_message.setVisibility(Contants.noreadcountAll>0?View.VISIBLE:View.GONE);
        }
        Log.d("FeelMsg","未读聊天消息重新统计======="+Contants.noreadcountToChat+"===="+Contants.noreadcountAll);
    }

    /**
     * 删除登录用户的某条聊天记录
     * @param context
     * @param feedObjId
     * @param loginUserId
     * @return
     */
    public boolean delFeeds(Context context, String feedObjId, int loginUserId)
    {
        boolean isSuccess=false;
        try {
            if(Contants.loginUser==null){
                return isSuccess;
            }
            // Removes every row with this chatObjId owned by the logged-in user. The result is
            // true even when row is 0.
            int row=openDB(context,1).delete(TABLE_NAME_CHAT,"chatObjId=? and chatForObjId=?",
                    new String[]{feedObjId,Contants.loginUser.getObjectId()});
            isSuccess=true;
            Log.d(TAG,"删除聊天记录成功======="+feedObjId+"====row="+row);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.d(TAG,"删除聊天记录失败======="+feedObjId);
        }
        return isSuccess;
    }

    /**
     * 用这条消息替换已存的同一条聊天记录（未读）
     * @param context
     * @param feeds
     * @param chatSpaceId
     * @return
     */
    public boolean replacePersonChatHistory(Context context, Feeds feeds, int chatSpaceId)
    {
        if(Contants.loginUser==null){
            return false;
        }
        try {
            // Deletes and then re-inserts the message as unread (statu 0). A failed delete is only
            // printed; addChatHistory may then find a row with the same time and space and return
            // false.
            openDB(context,1).delete(TABLE_NAME_CHAT,"chatObjId=? and chatForObjId=?",
                    new String[]{feeds.getObjectId(),Contants.loginUser.getObjectId()});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return addChatHistory(context,feeds,chatSpaceId,0);
    }

}
