/*
 * Runs a local system upgrade from the package path in the "path" extra and shows its progress.
 * The button calls updataSystem, which sets STATE_UPDATAING, disables the button, prepares a
 * script with PrefUtils and starts a worker thread that hands the file to OtaUpgradeUtils with
 * this activity as ProgressListener. Each callback posts its work to mHandler before touching
 * views; verification fills the first half of the circular bar and copying fills the second. A
 * failure or stop unregisters the battery listener, sets STATE_UPDATA_FAIL and re-enables the
 * button; while updating, key presses and Home only show a toast.
 */
package com.gartanix.mtalk;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltavan.update.OtaUpgradeUtils;
import com.gartanix.mtalk.upgrade.MultiThreadDownload;
import com.gartanix.mtalk.upgrade.NewVersionEntity;
import com.gartanix.mtalk.util.AppUtils;
import com.gartanix.mtalk.util.PrefUtils;
import com.gartanix.mtalk.util.ToastUtils;
import com.gartanix.mtalk.weight.CircleProgressBar;

import java.io.File;

public class SystemUpgradeActivity extends BaseActivity implements OtaUpgradeUtils.ProgressListener {
	private TextView mNewestVersionNumberTv;// 升级版本
	private CircleProgressBar mDownloadPb;// 进度条
	private Button mUpdataSystemBtn;// 升级按钮
	private TextView mInfoTv;// 升级信息
	private static final int STATE_INIT = 1;//初始化状态
	private static final int STATE_UPDATAING = 2;//升级中状态
	private static final int STATE_UPDATA_FAIL = 3;//升级失败状态
	/**
	 * Starts at 0; only STATE_UPDATAING is tested, so 0, STATE_INIT and STATE_UPDATA_FAIL all let
	 * keys and Home through.
	 */
	private int mState;// 当前状态

	/**
	 *  升级工具相关 
	 */
	private String mPackagePath;
	private OtaUpgradeUtils mUpdateUtils;
	private PrefUtils mPref;
	private NewVersionEntity newVerEntity;// 版本对象
	/**
	 * Passed to setDeleteSource before upgrading, so the package file is not marked for deletion.
	 */
	private final boolean isDelUpdate = false;//是否升级完成时删除包
	/**
	 * Volatile because the dots thread reads it in its loop while the posted callbacks write it.
	 */
	private volatile boolean mCopying;
	
	MultiThreadDownload multiThreadDownload;
	boolean quit;

	@Override
	protected int setContentId() {
		return R.layout.activity_system_upgrade;
	}

	@Override
	protected int initVariableId() {
		return 0;
	}

	@Override
	protected void initData() {
		mDownloadPb = (CircleProgressBar) findViewById(R.id.pb_system_download_progress);
		TextView version_number_tv = (TextView) findViewById(R.id.tv_version_number);// 当前版本
		mNewestVersionNumberTv = (TextView) findViewById(R.id.tv_newest_version_number);// 最新版本

		version_number_tv.setText(getString(R.string.upgrade_rom_current_version,AppUtils.getVersion()));
		mUpdataSystemBtn = (Button) findViewById(R.id.btn_updata_system);// 升级按钮
		mInfoTv = (TextView) findViewById(R.id.tv_updata_info);

		// 根据启动时传入的数据显示最新版本和升级包路径
		mNewestVersionNumberTv.setText(getString(R.string.upgrade_rom_newest_version,getIntent().getStringExtra("newestVersionNumber")));
		mPackagePath = getIntent().getStringExtra("path");

		mUpdataSystemBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updataSystem();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, not only Back, is consumed with a toast while the upgrade runs.
		if (mState != STATE_UPDATAING)return super.onKeyDown(keyCode, event);
		ToastUtils.showToast(this, R.string.upgrade_rom_back_tip);
		return true;
	}

	@Override
	public void homeDeal(Intent actIntent){
		if (mState != STATE_UPDATAING) {
			super.homeDeal(actIntent);
		} else{
			ToastUtils.showToast(this, R.string.upgrade_rom_home_tip);
		}
	}

	public void updataSystem() {

		// The state is set before anything else so the key and Home guards apply at once.
		mState = STATE_UPDATAING;
		// Fading from 1.0 to 0.5 also disables the button and removes its focus, so it cannot
		// start a second upgrade.
		alphaAnimator(mUpdataSystemBtn, 1.0f, 0.5f);
		mInfoTv.setText(R.string.upgrade_rom_output_confirm);
		mInfoTv.setText(R.string.upgrade_rom_start);

		mPref = new PrefUtils(this);
		mUpdateUtils = new OtaUpgradeUtils(this);
		// 注册低电量监听广播
		mUpdateUtils.registerBattery();
		// The mode returned here is the value later passed to upgrade on the worker thread.
		final int mode = mPref.createAmlScript(mPackagePath, true, true);
		if (mPref != null) {
			if (mPref.getScriptAsk() == true) {
				mPref.createAmlScript(mPackagePath, true, true);
			}
			mPref.write2File();
		}

		mInfoTv.setText(R.string.upgrade_rom_prepare);
		// copyBKFile and then upgrade run on a new thread, in that order, so the UI thread stays
		// free to apply the posted progress updates.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mPref.copyBKFile();
				mUpdateUtils.setDeleteSource(isDelUpdate);
				mUpdateUtils.upgrade(new File(mPackagePath), SystemUpgradeActivity.this, mode);
			}
		}).start();
	}

	/**
	 * A falling alpha disables the view and removes its focus; a rising one makes it focusable,
	 * focuses it and enables it.
	 */
	private void alphaAnimator(View view, float start, float end) {
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", start, end);
		alpha.setDuration(500);
		alpha.start();
		if (start > end) {
			view.setFocusable(false);
			view.setEnabled(false);
		} else {
			view.setFocusable(true);
			view.requestFocus();
			view.setEnabled(true);
		}
	}

	/**
	 * Used only through post, to run callback work on the looper of the thread that built the
	 * activity; handleMessage is empty.
	 */
	private final Handler mHandler =  new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 0:检测中
	 * 100:检测完成
	 */
	@Override
	public void onProgress(final int progress) {
		// Verification covers the bar's first half: progress 100 shows 50 and progress 40 shows
		// 20.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progress == 0) {
					mInfoTv.setText(R.string.upgrade_rom_checking);
				} else if (progress == 100) {
					mInfoTv.setText(R.string.upgrade_rom_check_ok);
				}
				mDownloadPb.setProgress(progress/2);
			}
		});
	}

	/**
	 * 检测升级包失败
	 */
	@Override
	public void onVerifyFailed(int errorCode, Object reason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mInfoTv.setText(R.string.upgrade_rom_check_error);
				mUpdateUtils.unregistBattery();
				mState = STATE_UPDATA_FAIL;//升级失败
				alphaAnimator(mUpdataSystemBtn, 0.5f, 1.0f);
			}
		});
	}

	/**
	 * 复制进度
	 */
	@Override
	public void onCopyProgress(final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// At 0 a helper thread starts, and every 500 ms it cycles the label suffix through
				// ".", ".." and "..." via index % 3 until mCopying turns false at 100, on failure
				// or on stop.
				if (progress == 0) {
					mCopying = true;
					mInfoTv.setText(getString(R.string.upgrade_rom_copying)
							+ loadingDots[0]);
					new Thread() {
						@Override
						public void run() {
							while (mCopying) {
								try {
									Thread.sleep(500);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											index++;
											mInfoTv.setText(getString(R.string.upgrade_rom_copying)
													+ loadingDots[index%3]);
										}
									});
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				} else if (progress == 100) {
					mCopying = false;
					mInfoTv.setText(R.string.upgrade_rom_copy_ok);

					mInfoTv.setText(R.string.upgrade_rom_output_restart);
				}
				// Copying fills the second half: progress 0 shows 50, 40 shows 70 and 100 shows
				// 100.
				mDownloadPb.setProgress( progress/2 + 50);
			}
		});

	}

	/**
	 * 复制失败
	 */
	@Override
	public void onCopyFailed(int errorCode, Object reason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCopying = false;
				mInfoTv.setText(R.string.upgrade_rom_copy_failed);
				mUpdateUtils.unregistBattery();
				mState = STATE_UPDATA_FAIL;//升级失败
				alphaAnimator(mUpdataSystemBtn, 0.5f, 1.0f);
			}
		});
	}

	/**
	 * 停止升级，failreason 为 1 时表示低电量
	 */
	@Override
	public void onStopProgress(final int failreason) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCopying = false;
				// Only reason 1 changes the text, to the low-battery message; other reasons leave
				// the previous text in place.
				if (failreason == 1) {
					mInfoTv.setText(R.string.upgrade_rom_stop_low_battery);
				}
				mUpdateUtils.unregistBattery();
				mState = STATE_UPDATA_FAIL;//升级失败
				alphaAnimator(mUpdataSystemBtn, 0.5f, 1.0f);
			}
		});
	}

	/**
	 * Advanced only inside runOnUiThread, so the UI thread is the only one that touches it.
	 */
	private int index;
	private final String[] loadingDots = { ".", "..", "..." };
}
