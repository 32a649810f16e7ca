/*
 * Stores chat conversations and their messages in a local SQLite database and reads them back for
 * the chat screens. CommUsers holds one row per conversation: the two participant ids and a shared
 * commUsersId. ChattingList holds one row per message, linked to its conversation by that same
 * commUsersId. addChattingList creates the conversation row on first use and then appends the
 * message. getChattingList returns one conversation's messages oldest first, and the two history
 * methods return the newest message of each conversation the session user takes part in. The
 * writers and readers post what codes 1 or 2 to the static handlers of ChatActivity and
 * ChatHistoryFragment so those screens can refresh.
 */
package db;

import Connection.AppDelegate;
import Connection.SessionManager;

import Model.ChatHistoryModel;
import Model.ChatMessageModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrivex.ChatActivity;
import com.torrivex.ChatHistoryFragment;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {


    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "mygeniee1.db";

    // Table names
    private static final String TABLE_CHATTING = "ChattingList";
    /**
     * One row per conversation. Rows are never deleted here, so Delete_chat leaves each
     * conversation's link in place and later messages reuse it.
     */
    private static final String TABLE_COMM_USERS = "CommUsers";

    // Chatting Table Columns names
    private static final String KEY1_SENDER_ID_CHAT = "ChatSenderId";
    private static final String KEY1_RECEIVER_ID_CHAT = "ChatReceiverId";
    private static final String KEY1_RECEIVER_NAME_CHAT = "ChatReceiverName";
    private static final String KEY1_MESSAGE_CHAT = "receiverMessageChat";
    private static final String KEY1_MESSAGE_CHAT_IMAGE = "receiverMessageChatImage";
    private static final String KEY1_MESSAGE_TIME = "messageTime";
    private static final String KEY1_MESSAGE_TYPE = "messageType";
    private static final String KEY1_MESSAGE_STATUS = "messageStatus";
    /**
     * Per-message key matched by updatePath and CheckIsDataAlreadyInDBorNot; the schema does not
     * make it unique.
     */
    private static final String KEY_MESSAGE_ID = "messageId";
    /**
     * Appears in both tables and is the only link between a message and its conversation row.
     */
    private static final String KEY_COMM_USERS_ID = "commUsersId";

    /**
     * Created once in the constructor; the history methods compare its stored userid against each
     * conversation's sender to find the other participant.
     */
    SessionManager session;


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        session = new SessionManager(context);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The readers fetch columns by position, so this order must stay fixed: 0 chatId, 1
        // commUsersId, 2 ChatReceiverName, 3 receiverMessageChat, 4 receiverMessageChatImage, 5
        // messageTime, 6 messageType, 7 messageStatus, 8 messageId. The autoincrement chatId gives
        // insertion order, which the readers sort on.
        String tbl_chatting_list = "create table if not exists " + TABLE_CHATTING + "( " + "chatId"
                + " integer primary key autoincrement, " + KEY_COMM_USERS_ID + " TEXT NOT NULL,"
                + KEY1_RECEIVER_NAME_CHAT + " TEXT NOT NULL,"
                + KEY1_MESSAGE_CHAT + " TEXT,"
                + KEY1_MESSAGE_CHAT_IMAGE + " TEXT,"
                + KEY1_MESSAGE_TIME + " TEXT NOT NULL,"
                + KEY1_MESSAGE_TYPE + " TEXT NOT NULL,"
                + KEY1_MESSAGE_STATUS + " TEXT NOT NULL, "
                + KEY_MESSAGE_ID + " TEXT NOT NULL)";


        // Positions are 0 commId, 1 ChatSenderId, 2 ChatReceiverId and 3 commUsersId;
        // addChattingList and both history methods read index 3.
        String tbl_comm_users = "create table if not exists " + TABLE_COMM_USERS + "( " + "commId"
                + " integer primary key autoincrement, " + KEY1_SENDER_ID_CHAT + " TEXT NOT NULL,"
                + KEY1_RECEIVER_ID_CHAT + " TEXT NOT NULL,"
                + KEY_COMM_USERS_ID + " TEXT NOT NULL)";

        // SQLiteOpenHelper calls onCreate only when the database file is first created, so editing
        // these statements does not alter tables that already exist on a device.
        db.execSQL(tbl_chatting_list);
        db.execSQL(tbl_comm_users);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * Appends one message to its conversation. If no CommUsers row carries communicationId yet,
     * one is inserted first with the given sender and receiver. The message row then stores the
     * commUsersId read back from that row, and ChatActivity is signalled afterwards.
     */
    public void addChattingList(String messageId, String senderIdChat, String receiverIdChat, String receiverNameChat, String messageChat,String messageChatImage,
                                String messageTime, String messageType, String messageStatus, String communicationId)
    {
        SQLiteDatabase dbChat = this.getWritableDatabase();
        ContentValues cvChatt = new ContentValues();
        String string_sql = "SELECT * FROM " + TABLE_COMM_USERS + " WHERE " + KEY_COMM_USERS_ID + "=?";
        String[] string_sql_args = {String.valueOf(communicationId)};
        Cursor cursr = dbChat.rawQuery(string_sql, string_sql_args);
        String comm_user_id = "";
        // The lookup found no conversation, so this is its first message and the participants are
        // recorded now.
        if (cursr.getCount() <= 0) {
            cvChatt.put(KEY1_SENDER_ID_CHAT, senderIdChat);
            cvChatt.put(KEY1_RECEIVER_ID_CHAT, receiverIdChat);
            cvChatt.put(KEY_COMM_USERS_ID, communicationId);
            System.out.println("senderIdChat DB>>" + senderIdChat);
            System.out.println("receiverIdChat DB>>" + receiverIdChat);
            System.out.println("communicationId DB>>" + communicationId);
            dbChat.insert(TABLE_COMM_USERS, null, cvChatt);
            // The same ContentValues is reused for the message row, and ChattingList has no sender
            // or receiver columns, so leaving those keys in would make that insert fail.
            cvChatt.clear();
            cursr.close();
            // The query runs again so the cursor contains the row just inserted; the first cursor
            // was empty.
            cursr = dbChat.rawQuery(string_sql, string_sql_args);
        }if (cursr.moveToFirst()) {
            Log.d("Comm Id - ", cursr.getString(3));
            // Index 3 is commUsersId, so this equals communicationId whenever a row exists. If the
            // insert above failed, the cursor is empty and the message is stored with an empty
            // commUsersId.
            comm_user_id = cursr.getString(3);
        }
        cursr.close();
        cvChatt.put(KEY_MESSAGE_ID, messageId);
        cvChatt.put(KEY_COMM_USERS_ID, comm_user_id);
        cvChatt.put(KEY1_RECEIVER_NAME_CHAT, receiverNameChat);
        cvChatt.put(KEY1_MESSAGE_CHAT, messageChat);
        cvChatt.put(KEY1_MESSAGE_CHAT_IMAGE, messageChatImage);
        cvChatt.put(KEY1_MESSAGE_TIME, messageTime);
        cvChatt.put(KEY1_MESSAGE_TYPE, messageType);
        cvChatt.put(KEY1_MESSAGE_STATUS, messageStatus);
        System.out.println("send message in DB>>>" + messageChat);
        System.out.println("send message>>>" + cvChatt.toString());


        // Inserting Row
        dbChat.insert(TABLE_CHATTING, null, cvChatt);
        // The helper hands out one shared connection. After this close, the next
        // getWritableDatabase or getReadableDatabase call opens it again.
        dbChat.close(); // Closing database connection
        // What code 1 is sent only after the insert and close, so a screen that reacts by calling
        // getChattingList reads the new row.
        if (ChatActivity.mHandlerChat != null)
            ChatActivity.mHandlerChat.sendEmptyMessage(1);
        else
            Log.d("Chat Activity ", "null");
    }

    /**
     * Sets the image column of every message row whose messageId matches. It returns "done"
     * whether zero, one or several rows changed.
     */
    public String updatePath (String message_id, String image_path)
    {
        SQLiteDatabase database = this.getWritableDatabase();
        String updateQuery = "UPDATE "+TABLE_CHATTING+" SET "+KEY1_MESSAGE_CHAT_IMAGE+" = ? WHERE "+KEY_MESSAGE_ID+
                " = ?";
        AppDelegate.LogE("Update Query - "+updateQuery);
        // String.valueOf turns a null path into the text null, which getChattingList treats as
        // non-empty but not an image.
        database.execSQL(updateQuery, new Object[]{String.valueOf(image_path), message_id});
        return "done";
    }

    /**
     * Returns true when at least one ChattingList row has this messageId; only the message table
     * is searched. The connection is closed on both paths.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String message_id, String table_name) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String Query = "Select * from " + TABLE_CHATTING + " where " + KEY_MESSAGE_ID + " = ?";

        Log.d("Select Query", Query);
        Cursor cursor = sqldb.rawQuery(Query, new String[]{String.valueOf(message_id)});
        Log.d("Cursor COunt", cursor.getCount() + "");
        if (cursor.getCount() <= 0) {
            cursor.close();
            sqldb.close();
            return false;
        }
        cursor.close();
        Log.d("Message Existense", "False");
        sqldb.close();
        return true;
    }


    // Getting all chat messages of one conversation
    public ArrayList<ChatMessageModel> getChattingList(String commUserId) {
        // Builds the message list for one conversation, oldest first, mapping columns by position.
        // An empty conversation still signals ChatActivity with code 1 and returns an empty list.
        SQLiteDatabase db_chat = this.getReadableDatabase();
        String str = "SELECT * FROM " + TABLE_CHATTING + " WHERE " + KEY_COMM_USERS_ID + "=?"
                + " ORDER BY " + "chatId" + " " + "ASC" + " ";

        Cursor cursr = db_chat.rawQuery(str, new String[]{String.valueOf(commUserId)});

        ArrayList<ChatMessageModel> chatList = new ArrayList<ChatMessageModel>();
        if (cursr.moveToFirst()) {
            do {
                ChatMessageModel modelChat = new ChatMessageModel();
                modelChat.setReceiverName(cursr.getString(2));
                modelChat.setMessage(cursr.getString(3));

                String image_url = cursr.getString(4);
                // The image flag depends on the stored path. For example, "a/b.jpg" or any path
                // containing mygeniee.in sets isImage to true. A non-empty path without those
                // markers calls no setter, so the model keeps its own default. A null or empty
                // path sets isImage to false.
                if (image_url != null && image_url.length()!=0 && !image_url.equalsIgnoreCase("")) {
                    if (image_url.contains(".JPG") || image_url.contains(".jpg") || image_url.contains(".jpeg") || image_url.contains(".JPEG")
                            || image_url.contains(".PNG") || image_url.contains(".png") || image_url.contains("mygeniee.in")) {
                        modelChat.setIsImage(true);
                        modelChat.setMessage_image(cursr.getString(4));
                    }
                }
                else {
                    modelChat.setIsImage(false);
                }

                modelChat.setDateTime(cursr.getString(5));
                modelChat.setMessageType(cursr.getString(6));
                modelChat.setCommunicationId(cursr.getString(1));
                // The messageId at column 8 is returned so callers can pass it back to updatePath.
                modelChat.setMessageId(cursr.getString(8));

                chatList.add(modelChat);
                AppDelegate.LogE("Message Image - "+modelChat.getMessage_image());
            } while (cursr.moveToNext());
            cursr.close();
            db_chat.close();
        } else
        {
            cursr.close();
            AppDelegate.LogE("Message Image");
            if (ChatActivity.mHandlerChat != null)
                ChatActivity.mHandlerChat.sendEmptyMessage(1);
            else
                AppDelegate.LogE("ChatActivity.mHandlerChat is Null");
            db_chat.close();
        }
        return chatList;

    }


    /**
     * For the userid held by a SessionManager built from context, finds every conversation where
     * that id is sender or receiver. It then takes the newest message of each, so each
     * conversation gives at most one entry and conversations with no messages give none.
     */
    public ArrayList<ChatHistoryModel> getChatHistoryList(Context context) {
        String user_id = new SessionManager(context).
                getUserDetails().get("userid");
        SQLiteDatabase db_chat = this.getReadableDatabase();
        String string_sql = "SELECT * FROM " + TABLE_COMM_USERS + " WHERE " + KEY1_SENDER_ID_CHAT + "" + " =?" +
                " OR " + KEY1_RECEIVER_ID_CHAT + " = ?";
        Cursor cursr = db_chat.rawQuery(string_sql, new String[]{String.valueOf(user_id), String.valueOf(user_id)});

        // All four arrays are sized by the row count, so index i lines up a conversation's id with
        // its other participant.
        String[] comm_user_ids = new String[cursr.getCount()];
        String[] other_id = new String[cursr.getCount()];
        String[] id_a_column = new String[cursr.getCount()];
        String[] id_b_column = new String[cursr.getCount()];

        int i = 0;
        while (cursr.moveToNext()) {

            String comm_user_id = cursr.getString(3);
            id_a_column[i] = cursr.getString(1);// ChatSenderId
            id_b_column[i] = cursr.getString(2);// ChatReceiverId
            // The comparison ignores case. With session userid 7, a row with sender 7 and receiver
            // 12 gives other_id 12, and a row with sender 12 and receiver 7 also gives 12.
            if (session.
                    getUserDetails().get("userid").equalsIgnoreCase(id_a_column[i]))

            {
                other_id[i] = id_b_column[i];
            } else {
                other_id[i] = id_a_column[i];

            }
            Log.d("", comm_user_id + " , " + cursr.getString(1) + " , " + cursr.getString(2));
            comm_user_ids[i] = comm_user_id;
            i++;
        }
        cursr.close();

        String inClause = comm_user_ids.toString();
        inClause = inClause.replace("[", "(");
        inClause.replace("]", ")");
        ArrayList<ChatHistoryModel> chatHistoryList = new ArrayList<ChatHistoryModel>();
        // Ordering by chatId DESC with LIMIT 1 keeps only the latest inserted message of the
        // conversation at this index.
        for (int index = 0; index < comm_user_ids.length; index++) {

            String string_sql_data = "SELECT * FROM " + TABLE_CHATTING + " WHERE " + "commUsersId " + " = ? ORDER BY chatId DESC LIMIT 1";
            Log.d("In clause sql query ", string_sql_data);
            cursr = db_chat.rawQuery(string_sql_data, new String[]{String.valueOf(comm_user_ids[index])});
            Log.d("", cursr.getCount() + "");
            if (cursr.moveToFirst()) {
                do {
                    ChatHistoryModel modelChat = new ChatHistoryModel();
                    modelChat.setMessage_id(cursr.getString(0));
                    String comm_user_id = cursr.getString(1);
                    Log.d("Comm Id - ", comm_user_id + "");
                    modelChat.setComm_id(comm_user_id);
                    modelChat.setComm_user_name(cursr.getString(2));
                    modelChat.setMessage(cursr.getString(3));
                    modelChat.setMessageTime(cursr.getString(5));
                    modelChat.setOther_id(other_id[index]);
                    // This replaces the chatId set from column 0 above, so the entry carries the
                    // messageId instead.
                    modelChat.setMessage_id(cursr.getString(8));
                    // Every entry is given status "0"; the stored messageStatus column is not
                    // read.
                    modelChat.setStatus("0");
                    Log.d("", cursr.getString(0) + " , "
                            + cursr.getString(1)
                            + " , " + cursr.getString(2)
                            + " , "
                            + cursr.getString(3)
                            + cursr.getString(4)
                            + " , "
                            + cursr.getString(5));


                    chatHistoryList.add(modelChat);
                } while (cursr.moveToNext());
            }
            cursr.close();
        }
        // ChatHistoryFragment gets what code 2 for an empty list and 1 otherwise. The send happens
        // before the return, so the handler may run before the caller has the list.
        if (chatHistoryList.size() == 0 || chatHistoryList == null) {
            ChatHistoryFragment.mHandler.sendEmptyMessage(2
            );
        } else {
            ChatHistoryFragment.mHandler.sendEmptyMessage(1
            );
        }
        db_chat.close();
        return chatHistoryList;

    }

    /**
     * Empties ChattingList only. CommUsers rows survive, so the history methods then find the
     * conversations but skip them because they have no messages.
     */
    public void Delete_chat() {
        SQLiteDatabase db_chat = this.getWritableDatabase();
        db_chat.execSQL("DELETE FROM " + TABLE_CHATTING);
        db_chat.close();
    }

    public long updateChattingList(String senderIdChat, String receiverIdChat, String sendrec, String messageChat,
                                   String messagetype) {

        this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY1_SENDER_ID_CHAT, senderIdChat);
        values.put(KEY1_RECEIVER_ID_CHAT, receiverIdChat);
        values.put(KEY1_MESSAGE_CHAT, messageChat);
        values.put(KEY1_MESSAGE_TYPE, messagetype);

        return 0;
    }

    /**
     * Builds a comma-separated list of SQL placeholders. For len 3 it returns "?,?,?", five
     * characters, which is exactly the capacity len*2-1. A len below 1 throws.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Same result as getChatHistoryList; both key each conversation by commUsersId (column 3).
     */
    public ArrayList<ChatHistoryModel> getChatHistoryListNew(Context context) {
        // Differs from getChatHistoryList in order of steps: the session userid is read once
        // before the loop, and the database is closed before the fragment handler is signalled.
        String user_id = new SessionManager(context).
                getUserDetails().get("userid");
        SQLiteDatabase db_chat = this.getReadableDatabase();
        String string_sql = "SELECT * FROM " + TABLE_COMM_USERS + " WHERE " + KEY1_SENDER_ID_CHAT + "" + " =?"
                + " OR " + KEY1_RECEIVER_ID_CHAT + " = ?";
        Cursor cursr = db_chat.rawQuery(string_sql, new String[]{String.valueOf(user_id), String.valueOf(user_id)});
        Log.d("Cursor count ", "" + cursr.getCount());
        String[] comm_user_ids = new String[cursr.getCount()];
        String[] other_id = new String[cursr.getCount()];
        String[] id_a_column = new String[cursr.getCount()];
        String[] id_b_column = new String[cursr.getCount()];
        int i = 0;
        String user_id_session = session.
                getUserDetails().get("userid");
        while (cursr.moveToNext()) {
            String comm_user_id = cursr.getString(3);
            id_a_column[i] = cursr.getString(1);// ChatSenderId
            id_b_column[i] = cursr.getString(2);// ChatReceiverId
            // The ids are compared ignoring case, and the non-matching participant becomes the
            // other party. With session userid 7, sender 7 and receiver 12 gives 12, and sender 12
            // and receiver 7 also gives 12.
            if (user_id_session.equalsIgnoreCase(id_a_column[i])) {
                other_id[i] = id_b_column[i];
            } else {
                other_id[i] = id_a_column[i];
            }
            Log.d("" + comm_user_id, cursr.getString(1) + " , " + cursr.getString(2));
            comm_user_ids[i] = comm_user_id;
            i++;
        }
        cursr.close();

        String inClause = comm_user_ids.toString();
        inClause = inClause.replace("[", "(");
        inClause.replace("]", ")");
        ArrayList<ChatHistoryModel> chatHistoryList = new ArrayList<ChatHistoryModel>();
        for (int index = 0; index < comm_user_ids.length; index++) {

            String string_sql_data = "SELECT * FROM " + TABLE_CHATTING + " WHERE " + KEY_COMM_USERS_ID + " = ? ORDER BY chatId DESC LIMIT 1";

            cursr = db_chat.rawQuery(string_sql_data, new String[]{String.valueOf(comm_user_ids[index])});
            if (cursr.moveToFirst()) {
                do {
                    ChatHistoryModel modelChat = new ChatHistoryModel();
                    // Only column 8 sets the message id here, whereas the other history method
                    // first sets chatId and then replaces it.
                    modelChat.setMessage_id(cursr.getString(8));
                    String comm_user_id = cursr.getString(1);
                    modelChat.setComm_id(comm_user_id);
                    modelChat.setComm_user_name(cursr.getString(2));
                    modelChat.setMessage(cursr.getString(3));
                    modelChat.setMessageTime(cursr.getString(5));
                    modelChat.setOther_id(other_id[index]);
                    modelChat.setStatus("0");

                    chatHistoryList.add(modelChat);
                } while (cursr.moveToNext());
            }

            cursr.close();
        }
        db_chat.close();
        Log.d("Chat History List DB", "" + chatHistoryList.size());
        // Same codes as the other history method: 2 when no conversation has messages, 1
        // otherwise.
        if (chatHistoryList.size() == 0 || chatHistoryList == null) {
            ChatHistoryFragment.mHandler.sendEmptyMessage(2
            );
        } else {
            ChatHistoryFragment.mHandler.sendEmptyMessage(1
            );
        }
        return chatHistoryList;

    }

}
