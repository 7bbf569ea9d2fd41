/*
 * Lets the user choose which data categories to send to another device or back up to a USB drive,
 * and shows whether the local device and the receiver have room for that choice. The fragment
 * starts and binds a file-transfer service. Its adapter builds one row per category from installed
 * packages and storage. A background task then waits for the service connection and asks it for
 * predicted sizes. Listener callbacks from the service arrive on binder threads and are posted to
 * mHandler, which updates item sizes and calls updateTotalSelectedSize to redraw the header, tips
 * and action button. Starting the action flattens the selection through getSelectedBRItems(true),
 * passes it to BRService and opens the sender page.
 */
package com.miui.backup.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.backup.BackupLog;
import com.miui.backup.BackupUtils;
import com.miui.backup.BigDataTranser;
import com.miui.backup.Customization;
import com.miui.backup.DataHolder;
import com.miui.backup.MiStatHelper;
import com.miui.backup.NotificationUtils;
import com.miui.backup.R;
import com.miui.backup.SysUtils;
import com.miui.backup.Utils;
import com.miui.backup.data.SelectionSetItem;
import com.miui.backup.service.BRItem;
import com.miui.backup.service.BRManager;
import com.miui.backup.service.BRService;
import com.miui.backup.service.ITransFileService;
import com.miui.backup.service.ITransFileServiceListener;
import com.miui.backup.service.ITransFileServiceListenerAdapter;
import com.miui.backup.service.TransSizeProgressItem;
import com.miui.backup.storage.StorageHelper;
import com.miui.backup.storage.StorageReceiver;
import com.miui.backup.utils.Compat;
import com.miui.support.app.Fragment;
import com.miui.support.text.ExtraTextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransSelectFragmentBase extends Fragment {
    private static final String TAG = "Backup:TransSelectFragmentBase";
	/**
	 * Argument keys read in onCreate. Without arguments, mRecvSpaceLeft stays 0, so any selection
	 * makes getUsedSize exceed it and shows the no-space alert.
	 */
	public static final String EXTRA_RECV_SPACE_LEFT = "extra_recv_space_left";
	public static final String EXTRA_RECV_VERSION = "extra_recv_version";
	private static final int MSG_UPDATE_SD_DATA_SIZE = 1;
	private static final int MSG_UPDATE_APP_SIZE = 3;
	private static final int MSG_UPDATE_MEDIA_SIZE = 4;
	private static final int MSG_PREDICT_SIZE_DONE = 5;
	private static final int MSG_REMOTE_DISCONNECTED = 6;
	/**
	 * mState is set to CONNECTED in onCreate. It becomes DISCONNECTED on remote loss, USB unmount
	 * or back press, and TRANSING once doAction starts. unbindTransFileService aborts the
	 * service's work only when the state is not TRANSING.
	 */
	private static final int STATE_CONNECTED = 2;
	private static final int STATE_DISCONNECTED = 3;
	private static final int STATE_TRANSING = 4;
	/**
	 * Selections above 10,000,000,000 bytes only recolor the header and change the tip;
	 * receiverSizeEnough stays true, so the action can still be enabled.
	 */
	private static final long ALERT_SELECTED_SIZE_TOO_LARGE_THRESHOLD = 10000000000L;

	public static final String EXTRA_BAK_FILES_TYPE = "extra_bak_files_type";
	protected static final int REQUEST_SELECT = 101;

	protected Button mAction;
	protected TransSelectDataAdapter mAdapter;
	protected ListView mDataList;
	private AlertDialog mOldPhoneLowSpaceDialog;
	private boolean mHasShowOldPhoneLowSpaceDialog;

	private TextView mFtvDataSize;
	private TextView mTxtDataUnit;
	private TextView mTxtDataTip;
	private StorageHelper mStorageHelper;
	private StorageReceiver mStorageReceiver;
	private View mLytSelectDataTitle;
	private TitleBackView mTitleBackView;
	/**
	 * Overridden by the EXTRA_BAK_FILES_TYPE argument; the value 5 is what isUsbTask tests for.
	 */
	protected int mBakFilesType=3;

	private int mState;
	private Button mBtnQuit;
	/**
	 * Lock and wait/notify monitor for handing mTransService from onServiceConnected to the
	 * waiting size task; mTransAborted is the other condition that wakes the waiter.
	 */
	private Object mServiceSyncer = new Object();
	/**
	 * Volatile because the size task polls it on a worker thread while the main thread sets it
	 * during unbinding or service loss.
	 */
	private volatile boolean mTransAborted;
	private long mRecvSpaceLeft;
	private int mRecvVersion;
	private String mCurCalculatingFile;
	/**
	 * The two largest per-package totals among the selected app rows, rebuilt by
	 * updateTop2AppSize; they feed getMinSizeRequest and getUsedSize.
	 */
	private long mMaxAppDataSize;
	private long mSecondMaxAppDataSize;
	private boolean mHasShowTips=false;
	/**
	 * Both flags are set in initSelectionSet. The base flag is cleared when the size task
	 * finishes, the SD flag when the service reports its SD sizes done, and both on
	 * MSG_PREDICT_SIZE_DONE. While either is set, rows are disabled and the action button stays
	 * off.
	 */
	private boolean mIsCalculatingBaseSize;
	private boolean mIsCalculatingSdDataSize;
	/**
	 * Blocks a second detail page from opening before the first appears; onResume clears it.
	 */
	private boolean mSwitching;
	/**
	 * Recorded from updateTotalSelectedSize and onPause.
	 */
	private boolean mStatIsSenderSizeEnough;
	private boolean mStatIsReceiverSizeEnough;
	private boolean mStatIsCalculatingWhenPause;
	/**
	 * These static fields outlive any single fragment instance. sIsApTaskDataSelecting is true
	 * only while a non-USB selection page exists, set in onCreate and cleared in onDestroy.
	 */
	private static long sStatLastEnterTime;
	private static Boolean sSupportGarbageCleanup;
	private static int sStatTransferTimeCnt;
	private static boolean sIsApTaskDataSelecting;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * cases below run on that thread and may touch views. Each message's obj is the progress list
	 * passed by the listener.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_SD_DATA_SIZE:
				// The adapter is created in initUI, so updates that arrive before the view exists
				// are dropped.
				if (mAdapter == null) {
					return;
				}
				List<TransSizeProgressItem> sdDataProgressList = (List<TransSizeProgressItem>) msg.obj;
				mAdapter.setSdDataSize(sdDataProgressList);
				if (!sdDataProgressList.isEmpty()) {
					// The first entry's file title becomes the header tip text while sizes are
					// still being calculated.
					mCurCalculatingFile = sdDataProgressList.get(0).mCurFileTitle;
				}
				updateTotalSelectedSize();
				break;
			case MSG_UPDATE_APP_SIZE:
				if (mAdapter != null) {
					List<TransSizeProgressItem> appProgressList = (List<TransSizeProgressItem>) msg.obj;
					mAdapter.setAppSize(appProgressList);
					if (!appProgressList.isEmpty()) {
						mCurCalculatingFile = appProgressList.get(0).mCurFileTitle;
					}
					updateTotalSelectedSize();
				} else {
					return;
				}
				break;
			case MSG_UPDATE_MEDIA_SIZE:
				if (mAdapter != null) {
					List<TransSizeProgressItem> mediaProgressList = (List<TransSizeProgressItem>) msg.obj;
					// Only a non-null title replaces the current one; the adapter items are not
					// changed in this case.
					if (!mediaProgressList.isEmpty() && mediaProgressList.get(0).mCurFileTitle != null) {
						mCurCalculatingFile = mediaProgressList.get(0).mCurFileTitle;
					}
					updateTotalSelectedSize();
				} else {
					return;
				}
				break;
			case MSG_PREDICT_SIZE_DONE:
				BackupLog.i(TAG, "predict size done.");
				// Clearing both flags re-enables the rows on the next getView pass and lets
				// updateButton enable the action.
				mIsCalculatingBaseSize = false;
				mIsCalculatingSdDataSize = false;
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
					updateTotalSelectedSize();
				} else {
					return;
				}
				break;
			case MSG_REMOTE_DISCONNECTED:
				// mState is already DISCONNECTED when this arrives, so the header switches to the
				// connection-failed alert and getView disables every row.
				updateTotalSelectedSize();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Null until the binder connects; the size task reads it only after waiting on mServiceSyncer.
	 */
	private ITransFileService mTransService;
	private ServiceConnection mTransServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The service is assigned and used under the lock, and notify is called at the end, so
			// the size task waiting in startSizeUpdatingTask wakes to a non-null service even if a
			// call here threw RemoteException.
			synchronized (TransSelectFragmentBase.this.mServiceSyncer) {
				mTransService = ITransFileService.Stub.asInterface(service);
				try {
					// For a USB task the service is asked to start predicting sizes itself.
					// Otherwise it is checked for a live remote connection, and a lost link
					// disables the page at once.
					if(mBakFilesType==5){
						mTransService.prepareTransItemsSize();
					}else{
						if (!mTransService.isConnectedToRemote()) {
							BackupLog.i(TAG, "remote device has disconnected.");
							mState = STATE_DISCONNECTED;
							mHandler.sendEmptyMessage(MSG_REMOTE_DISCONNECTED);
						}
					}
					// The listener is registered after the connection check, so a disconnect seen
					// here is signalled through mHandler rather than through the callback.
					mTransService.registerTransFileServiceListener(mTransListener);
				} catch (RemoteException e) {
					BackupLog.e(TAG, "RemoteException", e);
				}
				mServiceSyncer.notify();
			}
			BackupLog.v(TAG, "mTransServiceConnection onServiceConnected");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			BackupLog.v(TAG, "TransService onServiceDisconnected");
			synchronized (mServiceSyncer) {
				// Marking the transfer aborted lets a size task blocked in wait return instead of
				// waiting for a service that is gone.
				mTransAborted = true;
				mServiceSyncer.notify();
			}
		}
	};

	/**
	 * The callbacks run on binder threads and only post messages to mHandler. The one exception is
	 * onRemoteDeviceDisconnected, which also writes mState directly before posting.
	 */
	private ITransFileServiceListener.Stub mTransListener = new ITransFileServiceListenerAdapter() {

		@Override
		public void onPredictSizeDone() {
			BackupLog.e(TAG, "onPredictSizeDone");
			mHandler.sendEmptyMessage(MSG_PREDICT_SIZE_DONE);
		}

		@Override
		public void onRemoteDeviceConnected() {
			BackupLog.v(TAG, "onRemoteDeviceConnected");
		}

		@Override
		public void onRemoteDeviceDisconnected() {
			BackupLog.v(TAG, "onRemoteDeviceDisconnected");
			mState = STATE_DISCONNECTED;
			mHandler.sendEmptyMessage(MSG_REMOTE_DISCONNECTED);
		}

		@Override
		public void onSwitchingWifi5G() {
			BackupLog.v(TAG, "onSwitchingWifi5G");
		}

		@Override
		public void onSwitchedWifi5G() {
			BackupLog.v(TAG, "onSwitchedWifi5G");
		}

		@Override
		public void onAppSdDataSizeGot(List<TransSizeProgressItem> progressList) {
			mHandler.obtainMessage(MSG_UPDATE_SD_DATA_SIZE, progressList)
					.sendToTarget();
		}

		@Override
		public void onAppSizeGot(List<TransSizeProgressItem> progressList) {
			mHandler.obtainMessage(MSG_UPDATE_APP_SIZE, progressList)
					.sendToTarget();
		}

		@Override
		public void onMediaSizeGot(List<TransSizeProgressItem> progressList) {
			mHandler.obtainMessage(MSG_UPDATE_MEDIA_SIZE, progressList)
					.sendToTarget();
		}

	};

	/**
	 * Caches the child views of one trans_select_item row in the row's tag, so recycled rows skip
	 * the findViewById lookups; type records the category last bound.
	 */
	protected final static class ViewHolder {
		public CheckBox mItemCheck;
		public TextView mItemCount;
		public TextView mItemType;
		public TextView mItemSize;
		public ImageView mItemDetail;
		public TextView mItemDivider;
		public ImageView mAlertIcon;
		public int type;
	}

	/**
	 * Owns mItems, one SelectionSetItem per row. Each row holds its BRItems in allDataSet and its
	 * chosen positions in selectedIndexes.
	 */
	protected class TransSelectDataAdapter extends BaseAdapter {

		/**
		 * Row whose detail page was opened last; setSelectedIndexes applies the returned selection
		 * to it, and -1 means none.
		 */
		private int mCurrentItemPos = -1;
		/**
		 * Until some category 5 row has a selection, that row shows a tip in place of its size and
		 * count.
		 */
		private boolean mAppDataCategoryEverSelected;
		/**
		 * The size text's original color, captured the first time the tip color is applied, so
		 * recycled views can get it back; -1 means not yet captured.
		 */
		private int mItemSizeColor = -1;
		protected ArrayList<SelectionSetItem> mItems = new ArrayList<SelectionSetItem>();

		/**
		 * initSelectionSet calls getActivity().getPackageManager(), so the adapter must be built
		 * while attached, as initUI does.
		 */
		protected TransSelectDataAdapter() {
			initSelectionSet();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public SelectionSetItem getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Chooses the size the item will transfer. Categories 1 and 6 send apk plus data, feature
		 * 101 items send data only, and the rest send the apk. Example: apk 5 MB and data 20 MB
		 * give the category 4 item (feature 100) 5 MB and the category 5 item (feature 101) 20 MB,
		 * so selecting both totals 25 MB.
		 */
		private void setAppSize(SelectionSetItem item, BRItem brItem,
				long apkSize, long dataSize) {
			if (item.category == 1 ||
				item.category == 6) {
				brItem.bakFileSize = apkSize + dataSize;
			} else if (brItem.feature == 101) {
				brItem.bakFileSize = dataSize;
			} else {
				brItem.bakFileSize = apkSize;
			}
			brItem.totalSize = brItem.bakFileSize;
		}

		/**
		 * Updates every matching item across all app rows, since one package appears in both the
		 * apk row and the data row.
		 */
		private void setAppSize(String pkgName, long apkSize, long dataSize) {
			for (SelectionSetItem item : mItems) {
				if (item.isApp()) {
					for (BRItem brItem : item.allDataSet) {
						if (brItem.packageName.equals(pkgName)) {
							setAppSize(item, brItem, apkSize, dataSize);
						}
					}
				}
			}
		}

		/**
		 * mCurSize1 is passed as the apk size and mCurSize2 as the data size.
		 */
		private void setAppSize(List<TransSizeProgressItem> progressList) {
			for (TransSizeProgressItem item : progressList) {
				setAppSize(item.mCurPkg, item.mCurSize1, item.mCurSize2);
			}
		}

		/**
		 * For each progress entry, only the first matching item is updated, and found breaks both
		 * loops. A finished package stores its SD total and resets sectionSize. An unfinished one
		 * marks its total -1 and keeps the partial size in sectionSize.
		 */
		private void setSdDataSize(List<TransSizeProgressItem> progressList) {
			for (TransSizeProgressItem progressItem : progressList) {
				boolean found = false;
				for (SelectionSetItem item : mItems) {
					for (BRItem brItem : item.allDataSet) {
						// Feature 100 items are the apk-only entries made in initSelectionSet, so
						// SD data sizes never go to them.
						if (brItem.feature == 100
								|| !brItem.packageName
										.equals(progressItem.mCurPkg)) {
							continue;
						}
						found = true;
						brItem.sectionSize = 0;
						if (progressItem.mCurPkgDone) {
							brItem.transingSdTotalSize = progressItem.mCurSize1;
						} else {
							brItem.transingSdTotalSize = -1;
							brItem.sectionSize = progressItem.mCurSize1;
						}
						break;
					}
					if (found) {
						break;
					}
				}
			}
		}

		/**
		 * Runs on the thread-pool executor rather than the default serial one, so its indefinite
		 * wait for the service does not hold up other AsyncTasks.
		 */
		private void startSizeUpdatingTask() {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// Captured once; if the fragment is already detached, nothing is predicted and
					// onPostExecute still clears mIsCalculatingBaseSize.
					Activity activity = getActivity();
					if (activity == null) {
						return null;
					}
					synchronized (mServiceSyncer) {
						// Loops rather than waiting once, so a spurious wake-up or a notify that
						// came before the service was set goes back to waiting.
						while (mTransService == null && !mTransAborted) {
							try {
								mServiceSyncer.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (mTransAborted) {
							return null;
						}
					}
					// These fields are written from this worker thread, and updateTop2AppSize
					// recomputes them from the selection at the end of the loop.
					mSecondMaxAppDataSize = mMaxAppDataSize = 0;
					for (SelectionSetItem item : mItems) {
						if (item.isApp()) {
							for (BRItem brItem : item.allDataSet) {
								// Checked per item so an unbind during prediction stops remote
								// calls quickly.
								if (mTransAborted) {
									break;
								}
								long apkSize = 0, dataSize = 0;
								try {
									apkSize = mTransService.getPredictedApkSize(brItem.packageName);
									dataSize = mTransService.getPredictedDataSize(brItem.packageName);
									setAppSize(item, brItem, apkSize, dataSize);
								} catch (RemoteException e) {
									BackupLog.e(TAG, "RemoteException", e);
								}
							}
						} else {
							// Category 8 items already hold their paths from initSelectionSet;
							// their sizes are queried in onPostExecute instead.
							if (item.category == 8) {
								continue;
							}
							for (BRItem brItem : item.allDataSet) {
								if (mTransAborted) {
									break;
								}
								long mediaSize = 0;
								// The logic tag is built from the item type; a type of 7, for
								// example, gives "files_for_backup_7". The same tag asks the
								// service for the size and BigDataTranser for the file list.
								String logicTag = "files_for_backup_" + brItem.type;
								try {
									mediaSize = mTransService.getPredictedMediaSize(logicTag);
									brItem.totalSize = mediaSize;
								} catch (RemoteException e) {
									BackupLog.e(TAG, "RemoteException", e);
								}
								// Each string is a JSON object. Its "path" is added to
								// localFileList, and the first path found also becomes
								// bakFilePath.
								ArrayList<String> jsonFiles = BigDataTranser
										.getListFiles(activity, logicTag);
							
								if (jsonFiles != null && jsonFiles.size() > 0) {
									for (String filejson : jsonFiles) {
										try {
											JSONObject jo = new JSONObject(filejson);
									        String filepath = jo.getString("path");
										    // The size value is read only as a check: if it is
										    // missing or not a number, JSONException skips this
										    // entry, so its path is not added.
										    jo.getLong("size");
										    if (TextUtils.isEmpty(brItem.bakFilePath)) {
											    brItem.bakFilePath = filepath;
											}
											brItem.localFileList.add(filepath);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
							// Selection is reset after the file lists are filled, so every type in
							// the row starts selected.
							item.selectAllIndexes();
						}
					}
					updateTop2AppSize();

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// After an abort, the calculating flags are left unchanged and no further
					// service calls are made.
					if (mTransAborted) {
						return;
					}
					mIsCalculatingBaseSize = false;
					// Walking backward lets rows and items be removed without shifting positions
					// not yet visited.
					for (int i = mItems.size() - 1; i >= 0; i--) {
						SelectionSetItem item = mItems.get(i);
						if (!item.isApp()) {
							boolean changed = false;
							for (int j = item.allDataSet.size() - 1; j >= 0; j--) {
								BRItem brItem = item.allDataSet.get(j);
								// Types that found no local files are dropped. Example: a row with
								// three types where one is empty keeps two and reselects both, and
								// a row whose types are all empty is removed.
								if (brItem.localFileList.isEmpty()) {
									item.allDataSet.remove(j);
									changed = true;
								}
							}
							if (item.allDataSet.size() == 0) {
								mItems.remove(i);
							} else if (changed) {
								item.selectAllIndexes();
							}
						}

						if (item.category == 8) {
							for (BRItem brItem : item.allDataSet) {
								  long fileSize = 0;
								  try {
									  // The size of each file is queried from the service by its
									  // path.
									  fileSize = mTransService.getAppSdDataSize(brItem.bakFilePath);
									  brItem.bakFileSize = brItem.totalSize = fileSize;
								  } catch (RemoteException e) {
									  BackupLog.e(TAG, "RemoteException", e);
								  }
							}
						}
					}
					// The list is redrawn before the SD size queries, so rows show the media
					// results while those calls run.
					notifyDataSetChanged();
					for (SelectionSetItem item : mItems) {
						if (item.isApp()) {
							for (BRItem brItem : item.allDataSet) {
								// Feature 100 items are skipped because they carry no data. The
								// others get the service's SD size, or -1 if the call fails.
								if (brItem.feature != 100) {
									long size = -1;
									try {
										size = mTransService.getAppSdDataSize(brItem.packageName);
									} catch (RemoteException e) {
										BackupLog.e(TAG, "RemoteException", e);
									}
									brItem.transingSdTotalSize = size;
								}
							}
						}
					}
					try {
						// If the service is still computing SD sizes, the flag stays set until
						// MSG_PREDICT_SIZE_DONE clears it. A RemoteException leaves it at the true
						// value set by initSelectionSet.
						mIsCalculatingSdDataSize = !mTransService.isAppSdDataSizeDone();
					} catch (RemoteException e) {
						BackupLog.e(TAG, "RemoteException", e);
					}
					updateTotalSelectedSize();
					notifyDataSetChanged();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		
		/**
		 * Applies the selection returned by the detail page to the row recorded when it was
		 * opened. The row stays checked only while at least one index remains selected.
		 */
		private void setSelectedIndexes(int[] selectedIndexes) {
			if (mCurrentItemPos >= 0 && mCurrentItemPos < mItems.size()) {
				SelectionSetItem item = mItems.get(mCurrentItemPos);
				item.selectedIndexes = selectedIndexes;
				item.checked = item.getCheckedCount() != 0;
				updateRelativeCategorySelectedIndex(item);
				// Because the 4/5 rows are synced just above, a change in either one can give the
				// data row a selection, which ends its tip display for good.
				if (!mAppDataCategoryEverSelected && (item.category == 4 || item.category == 5)) {
					for (SelectionSetItem aSetItem : mItems) {
						if (aSetItem.category == 5 && aSetItem.getCheckedCount() > 0) {
							mAppDataCategoryEverSelected = true;
						}
					}
				}
				notifyDataSetChanged();
				updateTop2AppSize();
			}
		}
		
		public android.view.View getView(final int position,
				android.view.View convertView, android.view.ViewGroup parent) {
			Activity activity = getActivity();
			// Returns null when detached, so the list gets no view for this position.
			if (activity == null) {
				return null;
			}
			ViewHolder mHolder = null;
			if (convertView == null) {
				mHolder = new ViewHolder();
				convertView = ((LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.trans_select_item, null);
				mHolder.mItemCheck = (CheckBox) convertView
						.findViewById(R.id.data_item_cb);
				mHolder.mItemCount = (TextView) convertView
						.findViewById(R.id.data_count);
				mHolder.mItemType = (TextView) convertView
						.findViewById(R.id.data_type);
				mHolder.mItemSize = (TextView) convertView
						.findViewById(R.id.data_size);
				mHolder.mItemDetail = (ImageView) convertView
						.findViewById(R.id.data_detail);
				mHolder.mItemDivider = (TextView) convertView
						.findViewById(R.id.txv_divider);
				mHolder.mAlertIcon = (ImageView) convertView.findViewById(R.id.data_item_alert_icon);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			final SelectionSetItem item = mItems.get(position);
			final ViewHolder holder = mHolder;
			// The click listeners are set again on each bind, so a recycled view always acts on
			// the current position and item.
			mHolder.mItemDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.mItemDetail.isEnabled() && !mSwitching) {
						mCurrentItemPos = position;
						showDetail(item);
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder.mItemCheck.isEnabled()) {
						toggleItemSelection(position);
					}
				}
			});
			int res = 0;
			// Maps each category to its label and decides whether the detail arrow is shown. A
			// category not listed leaves res at 0 and the arrow visibility from the recycled view.
			switch (item.category) {
			case 0:
				res = R.string.local_select_image;
				mHolder.mItemDetail.setVisibility(View.GONE);
				break;
			case 9:
				res = R.string.local_select_audio;
				mHolder.mItemDetail.setVisibility(View.GONE);
				break;
			case 10:
				res = R.string.local_select_video;
				mHolder.mItemDetail.setVisibility(View.GONE);
				break;
			case 11:
				res = R.string.local_select_doc;
				mHolder.mItemDetail.setVisibility(View.GONE);
				break;
			case 4:
			case 6:
				res = R.string.local_select_userapp;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			case 2:
				res = R.string.trans_detail_category_wechat_qq;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			case 1:
				res = R.string.trans_detail_category_sysdata;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			case 3:
				res = R.string.trans_detail_category_audio_video_doc;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			case 5:
				res = R.string.trans_detail_category_user_app_data;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			case 8:
				res = R.string.local_select_files;
				mHolder.mItemDetail.setVisibility(View.VISIBLE);
				break;
			}
			BackupLog.d(TAG, "item.category="+item.category);
			mHolder.mItemType.setText(res);
			mHolder.mItemCheck.setChecked(item.checked);
			int count = item.getCheckedCount();

			// For media rows, the count shows files rather than types. Example: two selected types
			// holding 12 and 3 files show 15.
			if (!item.isApp() && item.category != 8
					&& count > 0) {
				count = 0;
				ArrayList<BRItem> brItems = item.getSelectedBRItems();
				for (BRItem aBrItem : brItems) {
					count += aBrItem.localFileList.size();
				}
			}
			mHolder.type = item.category;

			// Disconnection wins over calculating, which wins over the normal display. The
			// disconnected branch only disables views and keeps the last texts shown.
			if (mState == STATE_DISCONNECTED) {
				mHolder.mItemCheck.setEnabled(false);
				mHolder.mItemType.setEnabled(false);
				mHolder.mItemSize.setEnabled(false);
				mHolder.mItemDetail.setEnabled(false);
				mHolder.mItemCount.setEnabled(false);
			} else if (mIsCalculatingBaseSize || mIsCalculatingSdDataSize) {
				mHolder.mItemCheck.setEnabled(false);
				mHolder.mItemType.setEnabled(false);
				mHolder.mItemSize.setEnabled(false);
				mHolder.mItemDetail.setEnabled(false);
				// The calculating branch hides the divider and count; the normal branch below
				// makes them visible again.
				mHolder.mItemDivider.setVisibility(View.GONE);
				mHolder.mItemCount.setVisibility(View.GONE);
				mHolder.mItemSize
						.setText(R.string.trans_calculating);
			} else {
				mHolder.mItemCheck.setEnabled(true);
				mHolder.mItemType.setEnabled(true);
				mHolder.mItemDetail.setEnabled(true);
				mHolder.mItemSize.setEnabled(true);
				mHolder.mItemCount.setEnabled(true);
				// The original text color is saved before the tip color is applied, so the else
				// branch can restore it when this view is reused for another row.
				if (!mAppDataCategoryEverSelected && item.category == 5) {
					mHolder.mItemCount.setVisibility(View.GONE);
					mHolder.mItemDivider.setVisibility(View.GONE);
                    if (mItemSizeColor == -1) {
                    	mItemSizeColor = mHolder.mItemSize.getCurrentTextColor();
                    }
					mHolder.mItemSize
							.setText(R.string.trans_detail_app_data_useless_tip);
					int tipColor = getActivity().getResources().getColor(R.color.trans_item_app_data_useless_tip_color);
					mHolder.mItemSize.setTextColor(tipColor);
				} else {
					mHolder.mItemCount.setVisibility(View.VISIBLE);
					mHolder.mItemDivider.setVisibility(View.VISIBLE);
                    if (mItemSizeColor != -1) {
                    	mHolder.mItemSize.setTextColor(mItemSizeColor);
                    }
					mHolder.mItemSize.setText(ExtraTextUtils.formatFileSize(getActivity(), item.getSelectedSize()));
					mHolder.mItemCount.setText(getResources().getQuantityString(R.plurals.data_item_count, count, count));
				}
			}
			return convertView;
		};

		/**
		 * Builds the rows in a fixed order: 0, 1, then 2 (if non-empty), 3, 4, 5 with data
		 * skipping, or 3, 6 without, and last 8. It then fills the media rows and starts the size
		 * task.
		 */
		protected void initSelectionSet() {
			mIsCalculatingBaseSize = true;
			mIsCalculatingSdDataSize = true;
			Activity activity = getActivity();
			PackageManager pm = activity.getPackageManager();
			List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
			ArrayList<BRItem> systemAppItems = new ArrayList<BRItem>();
			ArrayList<BRItem> homeItems = new ArrayList<BRItem>();
			ArrayList<BRItem> userApps = new ArrayList<BRItem>();
			ArrayList<BRItem> wechatQQBrItems = new ArrayList<BRItem>();
			ArrayList<BRItem> userAppsData = new ArrayList<BRItem>();
			ArrayList<BRItem> userAppsWithoutData = new ArrayList<BRItem>();
			ArrayList<BRItem> brItemsForFileToBackup = new ArrayList<BRItem>();
			// Each entry pairs a package with a feature. The settings entry with feature 3 and the
			// email package are skipped.
			for (Pair<String, Integer> item : Customization.SYSAPP_BRITEMS) {
				if ((item.first.equals("com.android.settings") && item.second == 3)
						|| item.first.equals("com.android.email")) {
					continue;
				}
				// The compat helper may adjust the pair or return null, which drops the entry.
				Pair<String, Integer> compatItem = Utils.compatitePkgAndFeature(pm, item);
				if (compatItem != null) {
					BRItem brItem = new BRItem(1);
					brItem.packageName = compatItem.first;
					brItem.feature = compatItem.second;
					brItem.bakFileSize = 0;
					brItem.totalSize = brItem.bakFileSize;
					brItem.transingSdTotalSize = -1;
					if (Compat.canBackupPackage(pm, brItem.packageName)) {
						// Launcher items are grouped after the other system items. PRODUCT_HOME is
						// appended at the end and other launchers are inserted at the front.
						// Example: launchers A, PRODUCT_HOME, B in that order end up as B, A,
						// PRODUCT_HOME.
						if (Customization.MIUI_LAUNCHERS.contains(brItem.packageName)) {
							if (Customization.PRODUCT_HOME.equals(brItem.packageName)) {
								homeItems.add(homeItems.size(), brItem);
							} else {
								homeItems.add(0, brItem);
							}
						} else {
							systemAppItems.add(brItem);
						}
					}
				}
			}
			systemAppItems.addAll(homeItems);
			for (PackageInfo pkgInfo : pkgInfos) {
				if (pkgInfo != null
						&& Utils.isBRUserApp(getActivity(), pkgInfo)) {
					BRItem brItem = new BRItem(2);
					brItem.packageName = pkgInfo.packageName;
					brItem.bakFileSize = 0;
					brItem.totalSize = brItem.bakFileSize;
					// With data skipping, each user app becomes two items for the same package:
					// feature 100 and a copy with feature 101. Without it, the app gets one item
					// with feature -1 in category 6.
					if (BRManager.supportSkippingData()) {
						brItem.feature = 100;
						BRItem skipDataBrItem = new BRItem(brItem);
						skipDataBrItem.feature = 101;

						if (Customization.isSkipDataApp(pkgInfo.packageName)) {
							skipDataBrItem.skipData = 1;
						}
						// These two packages go together with both of their items into category 2;
						// every other app is split between categories 4 and 5.
						if ("com.tencent.mm"
								.equals(pkgInfo.packageName)
								|| "com.tencent.mobileqq"
										.equals(pkgInfo.packageName)) {
							wechatQQBrItems.add(brItem);
							wechatQQBrItems.add(skipDataBrItem);
						} else {
							userAppsWithoutData.add(brItem);
							userAppsData.add(skipDataBrItem);
						}
					} else {
						brItem.feature = -1;
						userApps.add(brItem);
					}
				}
			}

			// Off MIUI, each top-level entry of external storage becomes a selectable file in
			// category 8.
			if (!Compat.isMiui()) {
				File[] sdFiles = Environment.getExternalStorageDirectory().listFiles();
				if (sdFiles == null) {
					sdFiles = new File[0];
				}
				// Directories score 10, hidden entries lose 1, and higher scores sort first, with
				// ties broken by a case-insensitive name. Example: directory "b" (10), hidden
				// directory ".a" (9) and file "c.txt" (0) sort as b, .a, c.txt.
				Arrays.sort(sdFiles, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						int lhsVal = (lhs.isDirectory() ? 10 : 0) + (lhs.isHidden() ? -1 : 0);
						int rhsVal = (rhs.isDirectory() ? 10 : 0) + (rhs.isHidden() ? -1 : 0);
						return lhsVal == rhsVal ? lhs.getName().compareToIgnoreCase(rhs.getName()) : -(lhsVal - rhsVal);
					}
				});
				for (File f : sdFiles) {
					BRItem brItem = new BRItem(4);
					brItem.packageName = "files_for_backup";
					brItem.feature = -1;
					brItem.bakFilePath = f.getAbsolutePath();
					brItem.localFileList.add(brItem.bakFilePath);
					brItem.totalSize = 0;
					brItemsForFileToBackup.add(brItem);
				}
			}

			// Category 0 and 3 rows start empty; the loop below gives them one item per type from
			// getBRItemTypes.
			mItems.add(new SelectionSetItem(0,
					true, new ArrayList<BRItem>()));
			mItems.add(new SelectionSetItem(1, true,
					systemAppItems));

			if (BRManager.supportSkippingData()) {
				if (!wechatQQBrItems.isEmpty()) {
					mItems.add(new SelectionSetItem(
							2, true,
							wechatQQBrItems));
				}
				mItems.add(new SelectionSetItem(
						3, true,
						new ArrayList<BRItem>()));
				mItems.add(new SelectionSetItem(4,
						true, userAppsWithoutData));
				mItems.add(new SelectionSetItem(5,
						true, userAppsData));
			} else {
				mItems.add(new SelectionSetItem(
						3, true,
						new ArrayList<BRItem>()));
				mItems.add(new SelectionSetItem(6,
						true, userApps));
			}
			mItems.add(new SelectionSetItem(8, true, brItemsForFileToBackup));
			// Media rows get one placeholder item per type; the size task later fills their sizes
			// and file lists and drops types with no files.
			for (SelectionSetItem item : mItems) {
				if (!item.isApp() && (item.category != 8)) {
					for (Integer brItemType : item.getBRItemTypes()) {
						BRItem brItem = new BRItem(brItemType);
						brItem.feature = brItemType;
						brItem.packageName = "files_for_backup";
						item.allDataSet.add(brItem);
					}
					item.selectAllIndexes();
				}
			}
			// The task is started last so that mItems is complete before the worker thread reads
			// it.
			startSizeUpdatingTask();
		}

		/**
		 * Used while calculating, so the header grows as partial sizes arrive.
		 */
		private long getSelectCalculatingSize() {
			long size = 0;
			for (SelectionSetItem item : mItems) {
				size += item.getSelectedCalculatingSize();
			}
			return size;
		}

		private long getSelectBRItemsSize() {
			long size = 0;
			for (SelectionSetItem item : mItems) {
				size += item.getSelectedSize();
			}
			return size;
		}

		/**
		 * Sums only the app rows' unselected sizes.
		 */
		private long getUnSelectedSdSize() {
			long size = 0;
			for (SelectionSetItem item : mItems) {
				if (item.isApp()) {
					size += item.getUnSelectedSize();
				}
			}
			return size;
		}

		/**
		 * Returns true at the first checked row with a non-zero count; unchecked rows count as
		 * empty.
		 */
		private boolean hasDataSelected() {
			int count = 0;
			for (SelectionSetItem item : mItems) {
				count += item.checked ? item.getCheckedCount() : 0;

				if (count != 0) {
					return true;
				}
			}
			return (count != 0);
		}
		
		/**
		 * Checking selects every item and unchecking clears the selection to null. The other app
		 * row is then synced, and the top-two sizes and header are recomputed.
		 */
		private void toggleItemSelection(int pos) {
			SelectionSetItem item = getItem(pos);
			item.checked = !item.checked;
			if (item.checked) {
				item.selectAllIndexes();
				if (!mAppDataCategoryEverSelected && item.category == 5) {
					mAppDataCategoryEverSelected = true;
				}
			} else {
				item.selectedIndexes = null;
			}
			updateRelativeCategorySelectedIndex(item);
			notifyDataSetChanged();
			updateTop2AppSize();
			updateTotalSelectedSize();
		}
		
		// Keeps the app (category 4) and app data (category 5) selections in sync by package.
		private void updateRelativeCategorySelectedIndex(SelectionSetItem srcItem) {
			if (srcItem.category == 4 || srcItem.category == 5) {
				for (SelectionSetItem item : mItems) {
					if (srcItem != item
							&& (item.category == 4 || item.category == 5)) {
						ArrayList<Integer> selectedIndexList = new ArrayList<Integer>();
						if (item.selectedIndexes != null) {
							for (int selectedIndex : item.selectedIndexes) {
								selectedIndexList.add(selectedIndex);
							}
						}
						// A data selection forces the same packages into the apk row (a union). An
						// apk change removes from the data row any package no longer selected
						// there. Example: with A and B selected in both rows, unchecking B in the
						// apk row leaves only A in the data row, while selecting data for C adds C
						// to the apk row.
						if (srcItem.category == 5) {
							ArrayList<BRItem> srcBRItems = srcItem.getSelectedBRItems();
							for (int i = 0; i < item.allDataSet.size(); i++) {
								BRItem aSetBRItem = item.allDataSet.get(i);
								for (BRItem brItem : srcBRItems) {
									if (aSetBRItem.packageName.equals(brItem.packageName)) {
										if (!selectedIndexList.contains(i)) {
											selectedIndexList.add(i);
										}
										break;
									}
								}
							}
						} else {
							ArrayList<BRItem> srcBRItems = srcItem.getSelectedBRItems();
							for (int i = 0; i < item.allDataSet.size(); i++) {
								BRItem aSetBRItem = item.allDataSet.get(i);
								boolean found = false;
								for (BRItem brItem : srcBRItems) {
									if (aSetBRItem.packageName.equals(brItem.packageName)) {
										found = true;
										break;
									}
								}
								if (!found) {
									selectedIndexList.remove(new Integer(i));
								}
							}
						}
						// Sorted so selectedIndexes stay in ascending position order after
						// additions.
						Collections.sort(selectedIndexList);
						int[] newSelectedIndexes = new int[selectedIndexList.size()];
						for (int i = 0; i < newSelectedIndexes.length; i++) {
							newSelectedIndexes[i] = selectedIndexList.get(i);
						}
						item.selectedIndexes = newSelectedIndexes;
						BackupLog.d(TAG, "item.selectedIndexes=" + Arrays.toString(item.selectedIndexes)
								+ ", srcItem.selectedIndexes=" + Arrays.toString(srcItem.selectedIndexes));
						item.checked = item.getCheckedCount() > 0;
						// Stops after the first counterpart row, because only one other 4 or 5 row
						// is built.
						break;
					}
				}
			}
		}
		
		/**
		 * A package selected in two rows counts its summed size when its second item is reached.
		 * Example: A apk 5 MB and B apk 8 MB in row 4, then A data 20 MB in row 5, give max 5,
		 * then max 8 and second 5, then max 25 and second 8.
		 */
		private void updateTop2AppSize() {
			mSecondMaxAppDataSize = mMaxAppDataSize = 0;
			ArrayList<BRItem> countedBrItems = new ArrayList<BRItem>();
			for (SelectionSetItem item : mItems) {
				if (item.checked && item.isApp()) {
					int itemCount = item.getCheckedCount();
					for (int i = 0; i < itemCount; i++) {
						BRItem selectedBrItem = item.allDataSet.get(item.selectedIndexes[i]);
						long totalSize = selectedBrItem.totalSize;
						for (BRItem countedBrItem : countedBrItems) {
							if (selectedBrItem.packageName.equals(countedBrItem.packageName)) {
								totalSize += countedBrItem.totalSize;
								break;
							}
						}
						countedBrItems.add(selectedBrItem);
						if (totalSize > mMaxAppDataSize) {
							mSecondMaxAppDataSize = mMaxAppDataSize;
							mMaxAppDataSize = totalSize;
						} else if (totalSize > mSecondMaxAppDataSize) {
							mSecondMaxAppDataSize = totalSize;
						}
					}
				}
			}
		}
		
		/**
		 * Flattens the checked rows into the list sent to the service. App items are copied,
		 * category 8 files are bundled into one item, and other categories are copied with empty
		 * file lists and placed after all app items.
		 */
		protected ArrayList<BRItem> getSelectedBRItems(boolean updateSelectedCount) {
			ArrayList<BRItem> brItems = new ArrayList<BRItem>();
			ArrayList<BRItem> sysBrItems = new ArrayList<BRItem>();
			for (SelectionSetItem item : mItems) {
				if (item.checked) {
					if (item.isApp()) {
						int itemCount = item.getCheckedCount();
						for (int i = 0; i < itemCount; i++) {
							boolean combined = false;
							BRItem selectedBrItem = item.allDataSet.get(item.selectedIndexes[i]);
							if (item.category == 2
									|| item.category == 4
									|| item.category == 5) {
								// Merges only with items already added from earlier rows. Example:
								// A apk 5 MB followed by A data 20 MB becomes one 25 MB item with
								// feature 102 and the larger of the two SD totals.
								for (BRItem brItem : brItems) {
									if (brItem.packageName.equals(selectedBrItem.packageName)) {
										brItem.feature = 102; // To backup APK + DATA
										brItem.bakFileSize += selectedBrItem.bakFileSize;
										brItem.totalSize = brItem.bakFileSize;
										brItem.transingSdTotalSize = Math.max(brItem.transingSdTotalSize, selectedBrItem.transingSdTotalSize);
										combined = true;
										break;
									}
								}
							}
							if (!combined) {
								brItems.add(new BRItem(selectedBrItem));
							}
						}
					} else if (item.category == 8) {
						int itemCount = item.getCheckedCount();
						if (itemCount > 0) {
							BRItem brItem = new BRItem(4);
							brItem.packageName = "files_for_backup";
							brItem.totalSize = item.getSelectedSize();
							brItem.feature = -1;
							for (int i = 0; i < itemCount; i++) {
								BRItem selectedBrItem = item.allDataSet
										.get(item.selectedIndexes[i]);
								String filePath = selectedBrItem.bakFilePath;
								brItem.localFileList.add(filePath);
							}
							brItems.add(brItem);
						}
					} else {
						for (BRItem brItem : item.getSelectedBRItems()) {
							BRItem aNewBRItem = new BRItem(brItem);
							aNewBRItem.localFileList.clear();
							// The copies carry no local file paths; only the category 8 bundle
							// above sends explicit paths.
							sysBrItems.add(aNewBRItem);
						}
					}
				}
			}
			brItems.addAll(sysBrItems);
			if (updateSelectedCount) {
				for (SelectionSetItem item : mItems) {
					if (item.category == 5) {
						item.getAllSetCount();
						item.getCheckedCount();
					} else if (item.category == 4
							|| item.category == 6) {
						item.getCheckedCount();
					}
				}
			}
			BackupLog.d(TAG, "brItems=" + brItems);
			return brItems;
		}
	}

	/**
	 * DataHolder carries the row's category, the task type, the selection and the items to
	 * TransDetailActivity. The edited selection comes back through onActivityResult.
	 */
	private void showDetail(SelectionSetItem item) {
		if (mSwitching) {
			return;
		}
		mSwitching = true;
		Intent intent = new Intent(getActivity(), TransDetailActivity.class);
		DataHolder.getInstance().setData(item.category, mBakFilesType, item.selectedIndexes, item.allDataSet);
		startActivityForResult(intent, REQUEST_SELECT);
	}

	protected void onAction() {
		// The permission check runs first, and the tips chain starts only from its Runnable.
		Compat.checkAnroidBuildInProvidersPermission(this, mAdapter.getSelectedBRItems(false), new Runnable() {

			@Override
			public void run() {
				showWlanTipsDialog();
			}
		});
	}

	/**
	 * A USB task stores the drive uuid and starts at once. Otherwise the security tips show once
	 * per fragment, and confirming them re-enters onAction, which now reaches the WLAN tips, whose
	 * confirmation calls doAction.
	 */
	private void showWlanTipsDialog(){
		if (isUsbTask()) {
			BRService.setUsbUuidPreference(getActivity(), mStorageHelper.getUsbUuid());
			doAction();
		} else if (Utils.needToShowSecurityTips() && !mHasShowSecurityTips) {
			TipsDialog.create(getContext(), getString(R.string.trans_security_tips_title),
					getString(R.string.trans_security_tips_message),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// show wlan tips dialog
							onAction();
						}
					}).show();

			mHasShowSecurityTips = true;
		} else {
			TipsDialog.create(getContext(), getString(R.string.trans_wlan_tips_title),
					getString(R.string.trans_wlan_tips_message),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do action
							doAction();
						}
					}).show();
		}
	}
	private void doAction() {
		BackupLog.i(TAG, "start trans action");
		sStatTransferTimeCnt++;
		// mState is set to TRANSING before the page switch finishes the activity, so the unbind in
		// onDestroy leaves the started transfer running instead of aborting it.
		mState = STATE_TRANSING;
		ArrayList<BRItem> brItems = mAdapter.getSelectedBRItems(true);

		BRService.startBackupCommand(getActivity(), brItems, null, false, false, mBakFilesType, mRecvVersion);

		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("extra_trans_items", brItems);
		bundle.putBoolean("extra_start_as_host", false);

		switchToTransSenderPage(bundle);
		MiStatHelper.recordCountEvent("transfer_start");
	}


	protected void initUI(View root) {
     	mLytSelectDataTitle = root.findViewById(R.id.lyt_select_data_title);
		mTitleBackView = (TitleBackView) root.findViewById(R.id.back);
		mTitleBackView.init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}

		}, R.string.trans_select_data);

		mFtvDataSize = (TextView) root.findViewById(R.id.ftv_select_data_number);
		mTxtDataUnit = (TextView) root.findViewById(R.id.txt_select_data_unit);
		mTxtDataTip = (TextView) root.findViewById(R.id.txt_select_data_tips);

		mBtnQuit = (Button) root.findViewById(R.id.btn_quit);
		mAction = (Button) root.findViewById(R.id.data_action);
		mDataList = (ListView) root.findViewById(R.id.lst_select_list);
		// The adapter is built only once, so its selection and sizes survive a view being
		// recreated while the fragment lives.
		if (mAdapter == null) {
			mAdapter = this.new TransSelectDataAdapter();
		}
		mDataList.setAdapter(mAdapter);

		mBtnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        adapterStatusBar();
	}

	private void adapterStatusBar() {
		Activity activity = getActivity();
		if (activity != null) {
			int statuBarHeight = Utils.getStatusBarHeight(activity);
			// The title height and the back view's top margin both grow by the status bar height.
			// Example: a 56 px title with a 24 px bar becomes 80 px.
			int titleMarinTop = activity.getResources().getDimensionPixelSize(R.dimen.trans_select_data_title_height_without_status_bar) + statuBarHeight;
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleMarinTop);
			mLytSelectDataTitle.setLayoutParams(titleParams);

			int topMarinTop = activity.getResources().getDimensionPixelSize(R.dimen.trans_select_data_title_content_margin_top) + statuBarHeight;
			LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) mTitleBackView.getLayoutParams();
			topParams.topMargin = topMarinTop;
			mTitleBackView.setLayoutParams(topParams);
		}
	}

	@Override
	public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
		View root = View.inflate(getActivity(),
				R.layout.trans_select_fragment, null);
		return root;
	}

	/**
	 * While a non-USB selection is active, finds the running task whose base activity is
	 * TransSelectActivity and moves it to the front. Returns false when there is no such task or
	 * no selection is active.
	 */
	public static boolean reorderSelectPageToFrontIfNeeded(Context context) {
		if (sIsApTaskDataSelecting && context != null) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(Integer.MAX_VALUE);
			for (ActivityManager.RunningTaskInfo taskInfo : rt) {
				if (TransSelectActivity.class.getName().equals(taskInfo.baseActivity.getClassName())) {
					am.moveTaskToFront(taskInfo.id, 0);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initUI(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setThemeRes(R.style.Theme_DayNight_NoTitle);
		mState = STATE_CONNECTED;
		// The service is bound before the arguments are read. This works because the connection
		// callback is delivered later on the main thread, after mBakFilesType has been set below.
		bindTransFileService();
		Bundle bundle = getArguments();
		if (bundle != null) {
			mRecvSpaceLeft = bundle.getLong(EXTRA_RECV_SPACE_LEFT);
			mRecvVersion = bundle.getInt(EXTRA_RECV_VERSION);
			mBakFilesType = bundle.getInt(EXTRA_BAK_FILES_TYPE, 3);
		}
		sStatLastEnterTime = SystemClock.elapsedRealtime();
		// Only USB tasks get the storage helper and receiver; onVolumeChanged and onDestroy rely
		// on them existing exactly when isUsbTask is true.
		sIsApTaskDataSelecting = !isUsbTask();
		if (isUsbTask()) {
			mStorageHelper = StorageHelper.getInstance();
			mStorageReceiver = new StorageReceiver(getActivity(), mVolumeListener);
			mStorageReceiver.register();
			mStorageHelper.updateCurrentUsbStorage();
		}
	}

	private boolean isUsbTask() {
		return mBakFilesType == 5;
	}

	/**
	 * Unmounting the drive moves the page to disconnected once; remounting moves it back to
	 * connected and redraws the header and rows.
	 */
	private StorageReceiver.VolumeListener mVolumeListener = new StorageReceiver.VolumeListener() {
		@Override
		public void onVolumeChanged() {
			if (!isUsbTask()) {
				return;
			}
			mStorageHelper.updateCurrentUsbStorage();
			boolean isUsbAvaliable = mStorageHelper.isUsbVolumeMounted();
			BackupLog.d(TAG,"onVolumeChanged:isUsbAvaliable:"+isUsbAvaliable);
			if (!isUsbAvaliable) {
				if (mState != STATE_DISCONNECTED) {
					mState = STATE_DISCONNECTED;
					mHandler.sendEmptyMessage(MSG_REMOTE_DISCONNECTED);
				}
			} else {
				if (mState != STATE_CONNECTED) {
					mState = STATE_CONNECTED;
					updateTotalSelectedSize();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
        // Unbinding comes first, so the service is told to abort before the fragment goes away.
        // Queued SD size updates are then discarded, and the static flag, notification and
        // DataHolder are cleared.
        unbindTransFileService();
		mHandler.removeMessages(MSG_UPDATE_SD_DATA_SIZE);
        if (isUsbTask()) {
			mStorageReceiver.unregister();
		}
		super.onDestroy();
		sIsApTaskDataSelecting = false;
		cancelWorkingNotificationIfNeeded();
		DataHolder.getInstance().clean();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a RESULT_OK from the detail page changes the selection; cancelling keeps the
		// previous one.
		if (REQUEST_SELECT == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				int[] selectedIndexes = data
						.getIntArrayExtra("extra_selected_indexes");
				mAdapter.setSelectedIndexes(selectedIndexes);
			}
		}
	}

	private void bindTransFileService() {
		BackupLog.v(TAG, "bindTransFileService");
		Activity activity = getActivity();
		Intent transService = new Intent();
		// Because the service is also started, unbinding alone does not stop it. stopAll in
		// unbindTransFileService is issued only when no transfer has begun.
		transService.setClassName(activity.getPackageName(), "com.miui.backup.service.TransFileService");
		activity.startService(transService);
		activity.bindService(transService, mTransServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * When not transferring, this wakes the size task, cancels size calculation if it is running,
	 * then aborts and stops the service. The listener is unregistered either way. If the service
	 * never connected, it still wakes the waiter and unbinds.
	 */
	private void unbindTransFileService() {
		BackupLog.v(TAG, "unbindTransFileService mState = " + mState);
		if (mTransService != null) {
			try {
				if (mState != STATE_TRANSING) {
					BackupLog.v(TAG, "unbindTransFileService" + "abortTrans and stopAll");
					synchronized (mServiceSyncer) {
						mTransAborted = true;
						mServiceSyncer.notify();
					}

					if (mIsCalculatingBaseSize || mIsCalculatingSdDataSize) {
						mTransService.cancelSizeGetter();
					}
					mTransService.abortTrans();
					mTransService.stopAll(0);
				}
				mTransService.unregisterTransFileServiceListener(mTransListener);

			} catch (RemoteException e) {
				BackupLog.e(TAG, "RemoteException", e);
			}
			Activity activity = getActivity();
			activity.unbindService(mTransServiceConnection);
		} else {
			synchronized (mServiceSyncer) {
				mTransAborted = true;
				mServiceSyncer.notify();
			}
			getActivity().unbindService(mTransServiceConnection);
		}
	}

	public void updateTotalSelectedSize() {
		if (getActivity() == null) {
			return;
		}
		long size;
		// While calculating, the total comes from the partial calculating sizes; afterwards it
		// comes from the final selected sizes.
		if (mIsCalculatingBaseSize || mIsCalculatingSdDataSize) {
			size = mAdapter.getSelectCalculatingSize();
		} else {
			size = mAdapter.getSelectBRItemsSize();
		}
		boolean senderSizeEnough;
		boolean receiverSizeEnough = false;
		String txt = "";

		int normalBgColor = getResources().getColor(R.color.trans_normal_state_bg, null);
		int alertBgColor = getResources().getColor(R.color.trans_alert_state_bg, null);
		int normalTxtColor = getResources().getColor(R.color.trans_normal_state_text, null);
		int alertTxtColor = getResources().getColor(R.color.trans_alert_state_text, null);
		long avaliableSize = SysUtils.getAvailableStorageSpace();
		// minNeededSize is how much free space the local device needs (see getMinSizeRequest),
		// compared with the free space reported by SysUtils.
		long minNeededSize = getMinSizeRequest();
		boolean isUsbTask = isUsbTask();
		// The checks run in priority order: disconnected, calculating base sizes, calculating SD
		// sizes, local space short, no adapter, receiver space short, total too large, then
		// normal. Only the last two set receiverSizeEnough.
		if (mState == STATE_DISCONNECTED) {
			mLytSelectDataTitle.setBackgroundColor(alertBgColor);
			mFtvDataSize.setTextColor(alertTxtColor);
			mTxtDataUnit.setTextColor(alertTxtColor);
			senderSizeEnough = true;
			txt = getString(isUsbTask ? R.string.flash_drive_connection_failed
					: R.string.trans_connection_failed);
		} else if (mIsCalculatingBaseSize) {
			senderSizeEnough = true;
			mLytSelectDataTitle.setBackgroundColor(normalBgColor);
			mFtvDataSize.setTextColor(normalTxtColor);
			mTxtDataUnit.setTextColor(normalTxtColor);
			if (!TextUtils.isEmpty(mCurCalculatingFile)) {
				txt = getString(R.string.trans_calculating_tip,
						mCurCalculatingFile);
			} else {
				txt = null;
			}
		} else if (mIsCalculatingSdDataSize) {
			senderSizeEnough = true;
			mLytSelectDataTitle.setBackgroundColor(normalBgColor);
			mFtvDataSize.setTextColor(normalTxtColor);
			mTxtDataUnit.setTextColor(normalTxtColor);
			if (!TextUtils.isEmpty(mCurCalculatingFile)) {
				txt = getString(R.string.trans_calculating_tip,
						mCurCalculatingFile);
			} else {
				txt = null;
			}
		} else if (minNeededSize > avaliableSize) {
			senderSizeEnough = false;
			mLytSelectDataTitle.setBackgroundColor(alertBgColor);
			mFtvDataSize.setTextColor(alertTxtColor);
			mTxtDataUnit.setTextColor(alertTxtColor);
			txt = getString(isUsbTask ? R.string.usb_trans_native_no_space
					: R.string.trans_native_no_space,
					ExtraTextUtils.formatFileSize(getActivity(), avaliableSize));
		} else if (mAdapter == null) {
			senderSizeEnough = true;
			txt = getString(R.string.trans_please_waiting);
		} else if (getUsedSize() > mRecvSpaceLeft) {
			senderSizeEnough = true;
			mLytSelectDataTitle.setBackgroundColor(alertBgColor);
			mFtvDataSize.setTextColor(alertTxtColor);
			mTxtDataUnit.setTextColor(alertTxtColor);
			txt = getString(isUsbTask ? R.string.usb_trans_select_data_no_space
					: R.string.trans_select_data_no_space,
					ExtraTextUtils.formatFileSize(getActivity(), mRecvSpaceLeft));
		} else if (size > ALERT_SELECTED_SIZE_TOO_LARGE_THRESHOLD) {
			senderSizeEnough = true;
			receiverSizeEnough = true;
			mLytSelectDataTitle.setBackgroundColor(alertBgColor);
			mFtvDataSize.setTextColor(alertTxtColor);
			mTxtDataUnit.setTextColor(alertTxtColor);
			txt = getString(isUsbTask ? R.string.usb_backup_select_data_too_large
					 : R.string.trans_select_data_too_large);
		} else {
			senderSizeEnough = true;
			receiverSizeEnough = true;
			txt = getString(R.string.trans_select_data_tips);
			mLytSelectDataTitle.setBackgroundColor(normalBgColor);
			mFtvDataSize.setTextColor(normalTxtColor);
			mTxtDataUnit.setTextColor(normalTxtColor);
		}
		mTxtDataTip.setText(txt);
		updateButton(senderSizeEnough, receiverSizeEnough);
		// The argument is true when local space is short, so the dialog shows or is dismissed to
		// match.
		if (isGarbageCleanupSpported(getActivity())) {
			showOldPhoneLowSpaceDialog(!senderSizeEnough);
		}
		// getSelectTotalFormat writes the unit's string resource id into ttts[0] and returns the
		// number text.
		int[] ttts = new int[1];
		String selectedSizeString = BackupUtils.getSelectTotalFormat(size, ttts);
		mFtvDataSize.setText(selectedSizeString);
		mTxtDataUnit.setText(ttts[0]);
		mStatIsSenderSizeEnough = senderSizeEnough;
		mStatIsReceiverSizeEnough = receiverSizeEnough;
	}

	/**
	 * The argument is true when local space is short: the dialog shows once per fragment and is
	 * not shown again after that. When space is enough, any dialog still open is dismissed.
	 */
	private void showOldPhoneLowSpaceDialog(boolean isSenderSizeEnough) {
		if (isSenderSizeEnough) {
			if (mHasShowOldPhoneLowSpaceDialog) {
				return;
			}
			boolean isUsbTask = isUsbTask();
			int titleId = isUsbTask ? R.string.usb_trans_old_phone_low_space_title : R.string.trans_old_phone_low_space_title;
			int messageId = isUsbTask ? R.string.usb_trans_old_phone_low_space_msg : R.string.trans_old_phone_low_space_msg;
			mOldPhoneLowSpaceDialog = TipsDialog.create(getContext(),
					getString(titleId), getString(messageId),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getActivity().startActivity(new Intent("miui.intent.action.GARBAGE_CLEANUP")) ;
							mOldPhoneLowSpaceDialog.dismiss();
							mOldPhoneLowSpaceDialog = null;
						}
					}, R.string.button_clean_garbage, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mOldPhoneLowSpaceDialog.dismiss();
							mOldPhoneLowSpaceDialog = null;
						}
					}, R.string.button_got_it);
			mOldPhoneLowSpaceDialog.show();
			mHasShowOldPhoneLowSpaceDialog = true;
		} else if (mOldPhoneLowSpaceDialog != null) {
			mOldPhoneLowSpaceDialog.dismiss();
			mOldPhoneLowSpaceDialog = null;
		}
	}

	/**
	 * Whether the cleanup intent resolves is checked once and cached in a static field for the
	 * process.
	 */
	private static synchronized boolean isGarbageCleanupSpported(Context context) {
		if (sSupportGarbageCleanup == null) {
            Intent intent = new Intent("miui.intent.action.GARBAGE_CLEANUP");
            sSupportGarbageCleanup = intent.resolveActivity(context.getPackageManager()) != null;
		}
		return sSupportGarbageCleanup;
	}

	// Space the sender needs: room for the two largest selected apps (at least 60MB) plus a 200MB base.
	private long getMinSizeRequest() {
		// Example in MiB: max 500 and second 10 give 510 + 200 = 710. Max 20 and second 0 give 30,
		// then 60, then 260. When both are 0, only the 200 base remains.
		long size = mMaxAppDataSize + mSecondMaxAppDataSize;
		if (mSecondMaxAppDataSize + 31457280L > size) {
			size = mSecondMaxAppDataSize + 31457280L;
		}
		if (62914560L > size) {
			size = 62914560L;
		}
		if (mMaxAppDataSize == 0 && mSecondMaxAppDataSize == 0) {
			size = 0;
		}
		return size + 209715200L;
	}

	/**
	 * For a non-USB task, the receiver must also hold the largest app plus 30 MiB (31457280 bytes)
	 * and 200 MiB (209715200 bytes). Example: 1 GiB selected with a 100 MiB largest app needs 1354
	 * MiB.
	 */
	private long getUsedSize() {
		long size = mAdapter.getSelectBRItemsSize();
		if (!isUsbTask()) {
			size += mMaxAppDataSize
					+ 31457280L
					+ 209715200L;
		}
		return size;
	}

	/**
	 * Set once the security tips have been shown, so later actions go straight to the WLAN tips.
	 */
	private boolean mHasShowSecurityTips=false;

	/**
	 * Three layouts: disconnected shows only quit; short local space shows a cleanup button if the
	 * cleanup intent resolves, otherwise a disabled action; otherwise the action button shows and
	 * is enabled when its conditions hold.
	 */
	private void updateButton(boolean senderSizeEnough, boolean receiverSizeEnough) {
		if (mState == STATE_DISCONNECTED) {
			mBtnQuit.setVisibility(View.VISIBLE);
			mAction.setVisibility(View.GONE);
		} else if (senderSizeEnough == false) {
			  if (isGarbageCleanupSpported(getActivity())) {
				    mBtnQuit.setVisibility(View.VISIBLE);
					mAction.setVisibility(View.VISIBLE);
					mAction.setEnabled(true);
					mAction.setText(R.string.button_clean_garbage);
					mAction.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getActivity().startActivity(new Intent("miui.intent.action.GARBAGE_CLEANUP"));
						}
					});
			  } else {
				    mAction.setVisibility(View.VISIBLE);
				    mAction.setEnabled(false);
				    mAction.setText(isUsbTask() ? R.string.start_backup : R.string.button_send);
			  }
		} else {
			mBtnQuit.setVisibility(View.GONE);
			mAction.setVisibility(View.VISIBLE);
			mAction.setText(isUsbTask() ? R.string.start_backup : R.string.button_send);
			// The action stays disabled until the receiver has room, both size calculations are
			// done and at least one row has a selection.
			boolean enableAction = receiverSizeEnough
                    && !mIsCalculatingBaseSize
                    && mAdapter.hasDataSelected()
                    && !mIsCalculatingSdDataSize;
            mAction.setEnabled(enableAction);
		    mAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAction();
				}
			});
		}
	}

	/**
	 * The selected items travel to TransActivity in the bundle, and this activity is finished so
	 * back does not return to the selection.
	 */
	private void switchToTransSenderPage(Bundle bundle) {
		Intent intent = new Intent(getActivity(), TransActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Always consumes the back press. On MIUI, a connected non-USB page asks for confirmation
	 * first; every other case leaves at once.
	 */
	public boolean onBackPressed() {
		if (Compat.isMiui() && !isUsbTask() && mState == STATE_CONNECTED) {
			Activity activity = getActivity();
			if (activity != null) {
				TipsDialog.create(activity,
						activity.getString(R.string.trans_cancel_selection_title),
						activity.getString(R.string.trans_cancel_selection_message), null,
						R.string.trans_button_stay, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						performPressBack(true);
					}
				}, R.string.trans_button_exit).show();
			}
		} else {
			performPressBack(false);
		}
		return true;
	}

	private void performPressBack(boolean fromExitDialog) {
		// Only CONNECTED is changed, so a TRANSING state survives and the unbind in onDestroy does
		// not abort a running transfer.
		if (mState == STATE_CONNECTED) {
			mState = STATE_DISCONNECTED;
		}
		Activity activity = getActivity();
		if (activity != null) {
			// The main page opens only when leaving without the dialog on MIUI for a non-USB task,
			// which here means the state was not connected.
			if (Compat.isMiui() && !fromExitDialog && !isUsbTask()) {
				Intent intent = new Intent(activity, TransMainActivity.class);
				startActivity(intent);
			}
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is redrawn first. A USB drive removed while paused is then caught here,
		// because onVolumeChanged only reports changes.
		updateTotalSelectedSize();
		if (isUsbTask() && !mStorageHelper.isUsbVolumeMounted()) {
			mState = STATE_DISCONNECTED;
			mHandler.sendEmptyMessage(MSG_REMOTE_DISCONNECTED);
		}
		cancelWorkingNotificationIfNeeded();
		// Cleared on return, so the detail arrow works again after a detail page closes.
		mSwitching = false;
	}

	private void cancelWorkingNotificationIfNeeded() {
		if (isUsbTask()) {
			return;
		}
		Activity activity = getActivity();
		if (activity != null) {
			((NotificationManager)
					activity.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(R.string.app_name);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Captured for statistics: whether size calculation was still running when the page was
		// left.
		mStatIsCalculatingWhenPause = mIsCalculatingBaseSize || mIsCalculatingSdDataSize;
		showWorkingNotificationIfNeeded();
	}

	/**
	 * While a non-USB selection is paused, a notification with an immutable pending intent to
	 * BringTaskToFrontActivity offers a way back. It shares the R.string.app_name id that
	 * cancelWorkingNotificationIfNeeded removes.
	 */
	private void showWorkingNotificationIfNeeded() {
		if (isUsbTask()) {
			return;
		}
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, BringTaskToFrontActivity.class);
		PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification n = NotificationUtils.createNotification(activity,
				R.string.trans_select_notification_title,
				R.string.trans_select_notification_message, pi, true);
		((NotificationManager)
				activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(R.string.app_name, n);
	}
}
