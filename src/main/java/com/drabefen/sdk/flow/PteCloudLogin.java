/*
 * Runs a username-and-password login to the server through LoginConfState and reports the outcome
 * to a single OnLoginCallback on the main thread. Both login methods write the credentials and
 * flags into the cached LoginParam, persist it, arm a 10-second timeout and start LoginConfState.
 * Its success and failure callbacks cancel the timeout and post the result to the UI handler.
 * Static helpers save or clear stored credentials without logging in. release() detaches the
 * callback and tears down LoginConfState.
 */
package com.drabefen.sdk.flow;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.sdk.utils.LoginUtils;

/**
 * 云会议登录类
 *
 */
public class PteCloudLogin implements LoginConfState.LoginConfStateCallback {
	
	private static final String TAG = "PteCloudLogin";
	/*** 登录超时时间 **/
	private static final long TIMEOUT = 10 * 1000;

	/**
	 * Both handlers are bound to the main looper, so the timeout and every result reach
	 * OnLoginCallback on the UI thread.
	 */
	private volatile Handler timeoutHandler;
	private volatile Handler uiHandler;
	/**
	 * Runs only if no result arrives within TIMEOUT, because each result callback removes it. It
	 * reports LOGIN_FAIL_CODE_TIMEOUT directly, since it already runs on the main thread.
	 */
	private Runnable loginTimeout = new Runnable() {

		@Override
		public void run() {
			if (loginCallback != null) {
				loginCallback.onLoginFailed(LoginUtils.LOGIN_FAIL_CODE_TIMEOUT);
			}
		}
	};
	
	/*** 登录配置信息参数 **/
	private LoginParam loginParam;
	/*** 登录控制主类 **/
	private LoginConfState loginConfState;
	private OnLoginCallback loginCallback;

    public PteCloudLogin() {
    	// Both login methods modify the LoginParam read here and store it back into the cache.
    	loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
    	loginConfState = new LoginConfState();
    	loginConfState.setCallback(this);
    	timeoutHandler = new Handler(Looper.getMainLooper());
		uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
	 * <p>
	 * 根据用户输入的用户名和密码, 对私有云服务器或后台服务器进行登录操作 注意: 每次调用此方法前, 请先确保已保存完服务器地址和端口号信息;
	 * 请勿在UI主线程中调用此方法
	 * </p>
	 * @param strLastUserName
	 *            String 登录的用户名
	 * @param strUserPassword
	 *            String 登录的密码
	 */
    public void login(String strLastUserName, String strUserPassword) {
		// An empty or null name or password throws NullPointerException before anything is stored
		// or the timer is armed.
		if (TextUtils.isEmpty(strLastUserName) || TextUtils.isEmpty(strUserPassword)) {
			throw new NullPointerException("用户名/密码不能传空!");
		}
		
		loginParam.strLastUserName = strLastUserName;
		loginParam.strUserPassword = strUserPassword;
		loginParam.isLoginWithUnRegister = false;
		// 用户密码是否允许保存, 保存则下次打开App时自动登录, 否则需要手动输入密码登录
		loginParam.isSaveUserPassword = true;
		loginParam.userLoginType = 1;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
		ConfDataContainer.getInstance().saveLoginParamFromCache();
		// Removing before posting keeps a single timeout pending when login is called again
		// mid-attempt, which restarts the 10-second window.
		timeoutHandler.removeCallbacks(loginTimeout);
		timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
		// Results come back through the LoginConfStateCallback methods below.
		loginConfState.loginServer();
	}
    
	/**
	 * <p>
	 * 将根据之前已保存的用户名和密码, 对私有云服务器或后台服务器进行登录操作; 请勿在UI主线程中调用此方法
	 * </p>
	 * 
	 * @return true 启动成功 false 已保存的登录帐号信息不完整
	 */
    public boolean login() {
		// Uses credentials already in the LoginParam, such as those stored by saveLoginInfo, and
		// returns false without arming the timeout when either one is empty.
		if (TextUtils.isEmpty(loginParam.strLastUserName) || TextUtils.isEmpty(loginParam.strUserPassword)) {
			return false;
		}

		Log.i(TAG, "login()");
		
		loginParam.isLoginWithUnRegister = false;
		loginParam.isSaveUserPassword = true;
		loginParam.userLoginType = 1;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
		ConfDataContainer.getInstance().saveLoginParamFromCache();
		timeoutHandler.removeCallbacks(loginTimeout);
		timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
		loginConfState.loginServer();
		return true;
	}
    
	/**
	 * <p>
	 * 保存用户输入的用户名和密码, 供之后登录使用
	 * </p>
	 * @param strLastUserName
	 *            String 登录的用户名
	 * @param strUserPassword
	 *            String 登录的密码
	 */
	public static void saveLoginInfo(String strLastUserName, String strUserPassword) {
		if (TextUtils.isEmpty(strLastUserName) || TextUtils.isEmpty(strUserPassword)) {
			throw new NullPointerException("用户名/密码不能传空!");
		}

		// Applies the same settings as login(String, String) to the shared cache, but starts no
		// login and no timeout.
		LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
		loginParam.strLastUserName = strLastUserName;
		loginParam.strUserPassword = strUserPassword;
		loginParam.isLoginWithUnRegister = false;
		// 用户密码是否允许保存, 保存则下次打开App时自动登录, 否则需要手动输入密码登录
		loginParam.isSaveUserPassword = true;
		loginParam.userLoginType = 1;
		ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
		ConfDataContainer.getInstance().saveLoginParamFromCache();
	}

	/**
	 * <p>
	 * 登出指定云会议用户, 清除用户账号密码等登录信息
	 * </p>
	 */
	public static void logout() {
		LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
		// Only the name and password are cleared and the other cached fields stay as they are, so
		// a later login() returns false until new credentials are saved.
		loginParam.strLastUserName = null;
		loginParam.strUserPassword = null;
		ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
		ConfDataContainer.getInstance().saveLoginParamFromCache();
	}

	/**
	 * <p>
	 * 创建Session失败, 对应{@link OnLoginCallback#onLoginFailed(int)} CODE: 101 这个回调将在UI主线程中执行
	 * </p>
	 */
	public void onSessionCreateFailed() {
		Log.i(TAG, "OnSessionCreateFailed");
		timeoutHandler.removeCallbacks(loginTimeout);
		if (loginCallback != null) {
			// The callback is checked again inside the posted task because release() may null it
			// before the task runs.
			uiHandler.post(() -> {
				if (loginCallback != null) {
					loginCallback.onLoginFailed(LoginUtils.LOGIN_FAIL_CODE_CONNECT_FAILE);
				}
			});
		}
	}

	@Override
	public void onLoginConfStateFailed(int nCode) {
		timeoutHandler.removeCallbacks(loginTimeout);
		if (loginCallback != null) {
			uiHandler.post(() -> {
				if (loginCallback != null) {
					// The error code from LoginConfState is passed on unchanged.
					loginCallback.onLoginFailed(nCode);
				}
			});
		}
	}

	@Override
	public void onLoginConfStateSucceeded() {
		Log.i(TAG, "onLoginConfStateSucceeded");
		timeoutHandler.removeCallbacks(loginTimeout);
		if (loginCallback != null) {
			uiHandler.post(() -> {
				if (loginCallback != null) {
					loginCallback.onLoginSuccess();
				}
			});
		}
	}

    /**
     * Set the callback before login. Results arriving while it is null, or delivered after
     * release(), are dropped.
     */
    public PteCloudLogin setLoginCallback(OnLoginCallback callback) {
    	loginCallback = callback;
    	return this;
	}

	public interface OnLoginCallback {
		/**
		 * 登录服务器成功时回调此函数
		 *
		 * <p>
		 * 注意！！！在UI主线程中执行此回调
		 * </p>
		 */
		void onLoginSuccess();

		/**
		 * <p>
		 * 登录服务器失败时回调此函数
		 * </p>
		 * <p>
		 * 注意！！！在UI主线程中执行此回调
		 * </p>
		 * 
		 * @param errCode
		 *            失败原因编号
		 */
		void onLoginFailed(int errCode);

		/**
		 * 是否需要更新
		 *
		 * @param appForceUpdate
		 *            是否强制更新
		 * @param upgradeUrl
		 *            客户端升级地址
		 * @param argParams
		 *            更新信息
		 */
		void onNeedUpdate(boolean appForceUpdate, String upgradeUrl, String[] argParams);
	}

	/**
	 * Leaves loginParam and loginConfState null. cancelLogin runs before LoginConfState is
	 * released. A timeout that is still pending may yet run, but it finds the callback null and
	 * does nothing.
	 */
	public void release() {
		if (loginParam != null) {
			loginParam = null;
		}
		if (loginCallback != null) {
			loginCallback = null;
		}
		if (loginConfState != null) {
			loginConfState.cancelLogin();
			loginConfState.release();
			loginConfState = null;
		}
	}
}
