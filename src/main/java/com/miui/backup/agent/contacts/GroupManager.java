/*
 * Reads and writes contact groups in the contacts provider, converting between provider rows and
 * Group messages. Reads go through a query and then setGroupField, which maps each column by name
 * onto a Group builder. Writes build ContentProviderOperations whose values come from
 * prepareContentValues. Every write URI carries the caller-is-sync-adapter flag taken from the
 * constructor's isSync. The prepare methods only append operations to a caller's list, and nothing
 * reaches the provider until that list goes through applyBatch. add, update, delete and deleteAll
 * apply their changes at once.
 */
package com.miui.backup.agent.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.util.Log;

import com.miui.backup.agent.contacts.ContactProtos2.Group;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GroupManager {	
	/**
	 * Protected instance fields, so a subclass can assign other values; most queries and writes
	 * below read these rather than the Groups constants.
	 */
	protected Uri CONTENT_URI = Groups.CONTENT_URI;
	protected String COLUMN_ID = Groups._ID ;
	protected String COLUMN_ACCOUNT_TYPE =Groups.ACCOUNT_TYPE ;
	protected String COLUMN_ACCOUNT_NAME = Groups.ACCOUNT_NAME;
	protected String COLUMN_SOURCE_ID = Groups.SOURCE_ID;
	protected String COLUMN_DELETED = Groups.DELETED;
	private static final String TAG = "GroupManager";
	/**
	 * Sent on every write as the caller-is-sync-adapter query parameter, as "true" or "false".
	 */
	private boolean mIsSync = false;
	
	protected ContentResolver mResolver;
	
	public GroupManager(Context context, boolean isSync) {
		mResolver = context.getContentResolver();
		mIsSync = isSync;
	}
	
	/**
	 * Deletes by row id and returns the provider's count of affected rows. The contacts provider
	 * removes the row outright only for sync adapters and otherwise flags it deleted, so the
	 * outcome follows mIsSync.
	 */
	private int hardDelete(long id) {
		Uri.Builder uriBuilder = CONTENT_URI.buildUpon();
		uriBuilder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync));
		int count = mResolver.delete(uriBuilder.build(), COLUMN_ID+"= ? ", new String[]{
				String.valueOf(id)
		});
		return count;
	}
	
	/**
	 * Copies one column of the current cursor row into the builder, chosen by column name.
	 * Unlisted columns are ignored, and a null title, notes or system id leaves that field unset.
	 * The id is stored as its decimal string in luid, so row 42 gives "42".
	 */
	private void setGroupField(Group.Builder group,Cursor cursor,int index) {
		String columnName = cursor.getColumnName(index);
		if (columnName.equals(Groups._ID)){
			group.setLuid(String.valueOf(cursor.getLong(index)));
		}else if (columnName.equals(Groups.VERSION)){
			group.setVersion(cursor.getInt(index));
		}else if (columnName.equals(Groups.DELETED)){
			group.setDeleted(cursor.getInt(index));
		}else if (columnName.equals(Groups.TITLE) && cursor.getString(index)!=null){
			group.setTitle(cursor.getString(index));
		}else if (columnName.equals(Groups.NOTES) && cursor.getString(index)!=null){
			group.setNotes(cursor.getString(index));
		}else if (columnName.equals(Groups.SYSTEM_ID) && cursor.getString(index) != null) {
			group.setSystemId(cursor.getString(index));
		}else if (columnName.equals(Groups.GROUP_VISIBLE)) {
			group.setGroupVisible(cursor.getInt(index));
		}
	}
	
	/**
	 * Inserts one group immediately as a single-operation batch and returns the new row id parsed
	 * from the result URI. A null account stores null account type and name, giving a group with
	 * no account. Any failure is logged and rethrown as IOException.
	 */
	public long add(Group group, Account account) throws IOException {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
				CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync)).build());
		
		if (account != null) {
			builder.withValue(COLUMN_ACCOUNT_TYPE, account.type)
					.withValue(COLUMN_ACCOUNT_NAME,account.name);
		}else{
			// group without an account
			builder.withValue(COLUMN_ACCOUNT_TYPE,null)
				.withValue(COLUMN_ACCOUNT_NAME,null);
		}
		
		builder.withValues(prepareContentValues(group));
		
		operationList.add(builder.build());
		
		try {
			ContentProviderResult rs[] = mResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
			return ContentUris.parseId(rs[0].uri);			
		} catch (Exception e) {
			Log.e(TAG, "Cannot create group ", e);
			throw new IOException("Cannot create group in db");
		}	
	}
	
	/**
	 * Applies a list built by prepareAdd or prepareUpdate in one batch against the contacts
	 * authority; both failure types are logged and rethrown unchanged.
	 */
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operationList) throws OperationApplicationException, RemoteException  {
		try {
			// Apply batch
			ContentProviderResult cpr[] = mResolver.applyBatch(ContactsContract.AUTHORITY, operationList);		
			return cpr;
		} catch (RemoteException e) {
			Log.e(TAG, "Cannot apply group batch ", e);
			throw e;
		} catch (OperationApplicationException e) {
			Log.e(TAG, "Cannot apply group batch ", e);
			throw e;
		}		
	}
	
	public void delete(long id) throws IOException {
		int countDeleted = hardDelete(id);
		Log.d(TAG, "Deleted groups count. ");
		
		// A count of zero, for example an id with no row, is reported as IOException.
		if (countDeleted < 1) {
			throw new IOException("Cannot delete group. ");
		}
	}
	
	public void deleteAll(Account account) {
		// With a null account nothing is deleted, so groups stored without an account are never
		// removed here.
		if(account == null){
			return;
		}
		Uri.Builder uriBuilder = CONTENT_URI.buildUpon();
		uriBuilder.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync));
		// Matches on both account name and account type, so only this account's groups are
		// removed.
		int countDeleted = mResolver.delete(uriBuilder.build(),COLUMN_ACCOUNT_NAME + "= ? AND " + COLUMN_ACCOUNT_TYPE +"= ?",new String[]{account.name, account.type});
		Log.d(TAG, "Deleted groups count: " + countDeleted);
	}
	
	/**
	 * Checks only the row id, so a row flagged deleted, or one in any account, still counts as
	 * existing.
	 */
	public boolean exists(long id) {
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(COLUMN_ID).append("= ? ");
			List<String> params = new ArrayList<String>();

			params.add(String.valueOf(id));
			String[] projection = new String[] { COLUMN_ID };
			cursor = mResolver.query(CONTENT_URI, projection, sb.toString(),
					params.toArray(new String[params.size()]), null);

			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * True only for a non-deleted group with this id in the given account; a null account matches
	 * groups whose name and type are both null. Selection arguments are added in placeholder
	 * order: name, type, then id, or only the id when account is null.
	 */
	public boolean exists(long id, Account account) {
		Cursor cursor = null;
		try {
			StringBuffer sb = new StringBuffer();
			if (account == null) {
				sb.append(COLUMN_ACCOUNT_NAME).append(" is null ")
						.append(" AND ").append(COLUMN_ACCOUNT_TYPE)
						.append(" is null ");
			} else {
				sb.append(COLUMN_ACCOUNT_NAME).append("= ? ").append(" AND ")
						.append(COLUMN_ACCOUNT_TYPE).append("= ? ");
			}
			
			//过滤删除了的组
			sb.append(" AND ").append(COLUMN_DELETED).append("=")
				.append("0");
			
			sb.append(" AND ").append(COLUMN_ID).append("= ? ");

			List<String> params = new ArrayList<String>();
			if (account != null) {
				params.add(account.name);
				params.add(account.type);
			}

			params.add(String.valueOf(id));
			String[] projection = new String[] { COLUMN_ID };
			cursor = mResolver.query(CONTENT_URI, projection, sb.toString(),
					params.toArray(new String[params.size()]), null);

			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Hashes a Group that holds only the title, so two groups with the same title but different
	 * notes or visibility give the same hash.
	 */
	public String getGroupMD5(Group group) {
		com.miui.backup.agent.contacts.ContactProtos2.Group.Builder gp = Group.newBuilder();
		gp.setTitle(group.getTitle());
		return MD5.MD5_32(gp.build().toByteArray());
	}
	
	/**
	 * Any row counts, including rows flagged deleted.
	 */
	public boolean isEmpty() {
		String[] projection = new String[] { COLUMN_ID };
		Cursor cursor = mResolver.query(CONTENT_URI, projection, null, null, null);
		
		boolean res = (! cursor.moveToFirst());
		
		cursor.close();
		
		return res;		
	}
	
	/**
	 * Returns null when no row has this id; otherwise fills the builder from every column of the
	 * first row. Columns are walked from last to first, but each sets a different field, so the
	 * order does not change the result.
	 */
	public Group load(long id) {
		Group.Builder group = Group.newBuilder();
		Cursor cursor = null;
		
		try {
			cursor = mResolver.query(CONTENT_URI, null,  
					COLUMN_ID+"= ? ", new String[]{
						String.valueOf(id)	
					}, null);
			if (cursor != null && cursor.moveToFirst()) {				
				int columnCount = cursor.getColumnCount();
				for (int i = columnCount - 1; i >= 0; i--) {
					setGroupField(group, cursor, i);
				}	
			}else{
				return null;
			}			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return group.build();		
	}
	
	/**
	 * Finds a non-deleted group with exactly this title in the account, where a null account means
	 * no account; a null title returns null without querying. If several rows match, only the
	 * cursor's first row is used.
	 */
	public Group loadByTitle(String title, Account account) {
		if (title == null) {
			return null;
		}
		
		Group.Builder group = Group.newBuilder();
		Cursor cursor = null;
		
		try {
			StringBuffer sb = new StringBuffer();
			if (account == null) {
				sb.append(COLUMN_ACCOUNT_NAME).append(" is null ")
						.append(" AND ").append(COLUMN_ACCOUNT_TYPE)
						.append(" is null ");
			} else {
				sb.append(COLUMN_ACCOUNT_NAME).append("= ? ").append(" AND ")
						.append(COLUMN_ACCOUNT_TYPE).append("= ? ");
			}
			
			//过滤删除了的组
			sb.append(" AND ").append(COLUMN_DELETED).append("=")
				.append("0");
			
			sb.append(" AND ").append(Groups.TITLE).append("= ? ");

			List<String> params = new ArrayList<String>();
			if (account != null) {
				params.add(account.name);
				params.add(account.type);
			}

			params.add(title);

			cursor = mResolver.query(CONTENT_URI, null, sb.toString(),
					params.toArray(new String[params.size()]), null);

			if (cursor == null || (! cursor.moveToFirst())) {
				return null;
			}
					
			int columnCount = cursor.getColumnCount();
			for (int i = columnCount - 1; i >= 0; i--) {
				setGroupField(group, cursor, i);
			}
						
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return group.build();
	}
	
	/**
	 * Like add, but it only appends the insert to operationList; the caller must apply the list,
	 * for example through applyBatch.
	 */
	public void prepareAdd(Group group, Account account, ArrayList<ContentProviderOperation> operationList) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
				CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync)).build());
	
		if(account != null){
			builder.withValue(COLUMN_ACCOUNT_TYPE, account.type).withValue(
				COLUMN_ACCOUNT_NAME, account.name);
		}else{
			builder.withValue(COLUMN_ACCOUNT_TYPE,null).withValue(
				COLUMN_ACCOUNT_NAME,null);
		} 	
		
		builder.withValues(prepareContentValues(group));
		
		operationList.add(builder.build());
	}
	
	/**
	 * @return map of group title to group id
	 */
	public HashMap<String, String> prepareAllGroup() {
		// Only non-deleted groups are included. When two groups share a title, the later row in
		// the cursor replaces the earlier id, and a null title becomes a null key. An empty map is
		// returned if the query gives no cursor.
		HashMap<String, String> groupIds = new HashMap<String, String>();
		Cursor cursor = null;
		
		try {
			cursor = mResolver.query(CONTENT_URI, new String[]{Groups._ID,Groups.TITLE},
					Groups.DELETED+"= 0 ", null, null);
			if (cursor == null) {
				return groupIds;
			}
			int idIndex = cursor.getColumnIndexOrThrow(Groups._ID);//groupId
			int groupNameIdx = cursor.getColumnIndexOrThrow(Groups.TITLE);//title
			String groupId = null;
			
			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				groupId = String.valueOf(cursor.getLong(idIndex));
				groupIds.put(cursor.getString(groupNameIdx), groupId);
				
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return groupIds;		
	}
	
	/**
	 * Returns the ids of all non-deleted groups as decimal strings, or an empty vector if the
	 * query gives no cursor.
	 */
	public Vector<String> prepareAllGroupIds() {
		Vector<String> groupIds = new Vector<String>();
		Cursor cursor = null;
		
		try {
			cursor = mResolver.query(Groups.CONTENT_URI, new String[]{Groups._ID},
					Groups.DELETED+"= 0 ", null, null);
			if (cursor == null) {
				return groupIds;
			}
			int idIndex = cursor.getColumnIndexOrThrow(Groups._ID);
			String groupId = null;
			
			cursor.moveToFirst();
			while (! cursor.isAfterLast()) {
				groupId = String.valueOf(cursor.getLong(idIndex));
				groupIds.add(groupId);
				
				cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return groupIds;		
	}
	
	/**
	 * Title, notes and system id are put only when non-null, so an update leaves those columns
	 * unchanged when the Group lacks them. Visibility is always written.
	 */
	protected ContentValues prepareContentValues(Group group) {
		ContentValues values = new ContentValues();
		
		if (group.getTitle() != null) {
			values.put(Groups.TITLE, group.getTitle());
		}

		if (group.getNotes() != null) {
			values.put(Groups.NOTES, group.getNotes());
		}

		if (group.getSystemId() != null) {
			values.put(Groups.SYSTEM_ID, group.getSystemId());
		}			
		
		values.put(Groups.GROUP_VISIBLE, group.getGroupVisible());
		return values;
	}
	
	/**
	 * Appends an update to the row whose id equals rawcontactId; the account argument plays no
	 * part.
	 */
	public void prepareUpdate(long rawcontactId, Group group, Account account, ArrayList<ContentProviderOperation> operationList) {
		
		ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
				CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync)).build())
				.withSelection(COLUMN_ID+"= ? ", new String[]{ String.valueOf(rawcontactId) });
		
		builder.withValues(prepareContentValues(group));
		
		operationList.add(builder.build());
	}
	
	/**
	 * Updates in place only when exists(id, account) finds a non-deleted row in that account.
	 * Otherwise add inserts the group as a new row and discards its new id, so the passed id is
	 * not what gets written.
	 */
	public void update(long id, Group group, Account account) throws IOException {
		if (! exists(id, account)) {
			add(group,account);			
		} else {					
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();		
			ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
					CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, String.valueOf(mIsSync)).build())
					.withSelection(COLUMN_ID+"= ? ", new String[]{ String.valueOf(id) });
			
			builder.withValues(prepareContentValues(group));
			
			operationList.add(builder.build());
			
			try {
				mResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
			} catch (Exception e) {
				Log.e(TAG, "Cannot update group ", e);
				throw new IOException("Cannot update group in db");
			}		
		}
	}
}
