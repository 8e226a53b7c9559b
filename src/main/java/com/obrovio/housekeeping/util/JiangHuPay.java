/*
 * Starts an order payment in one of three ways and reports the outcome through an OnPayListener.
 * pay records the order and dispatches by type to requestPay, which posts the order id and a
 * method code to the payment_order endpoint. On success the returned data either feeds the Alipay
 * SDK, fills a WeChat PayReq and sends it, or, for balance payment, only shows the server message.
 * The Alipay call runs on its own thread and hands its result string back to mHandler, so the
 * object must be built on a thread with a Looper, with an Activity as context for that path.
 * payInfos and req are instance state reused by every call.
 */
package com.obrovio.housekeeping.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.pay.demo.SignUtils;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.model.Alipay;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.PayInfos;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 江湖支付调用类
 * 
 * 
 */
public class JiangHuPay {
	private Handler mHandler;
	private Context context;
	private String ids;
	private float money;
	int type;
	private ProgressDialog progressDialog;
	private OnPayListener payListener;// 嵌套类，自定义监听的对象
	private IWXAPI msgApi;
	PayReq req;
	Map<String, String> resultunifiedorder;// 调用统一下单的结果
	String wechatMoney;// 微信的价格
	private String serial_number;

	private Alipay alipay;
	private PayInfos payInfos;

	/**
	 * 构造器中需要提供context上下文对象以及OnPayListener支付监听对象
	 */
	public JiangHuPay(Context context, OnPayListener payListener) {
		// A Handler built without a Looper argument binds to the constructing thread's Looper, so
		// the Alipay result from the worker thread is handled there. Only status 9000 calls
		// onFinish(true); 8000 and failures show a toast and leave the listener uncalled.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);

					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(JiangHuPay.this.context, "支付成功",
								Toast.LENGTH_SHORT).show();

						Intent i = new Intent();
						// 指定启动类
						i.setClass(JiangHuPay.this.context, MainActivity.class);
						// 启动Activity
						Global.isPay = true;
						JiangHuPay.this.context.startActivity(i);
						if (JiangHuPay.this.payListener != null) {
							JiangHuPay.this.payListener.onFinish(true);
						}

					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(JiangHuPay.this.context, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(JiangHuPay.this.context, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(JiangHuPay.this.context,
							"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}
			};
		};
		this.payListener = payListener;
		this.context = context;

		// req is created once and its fields are overwritten by genPayReq on each WeChat payment;
		// msgApi is also created once and registered with the server-supplied appid on each
		// payment.
		req = new PayReq();
		msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

	}

	/**
	 * 获取支付方式,并监听支付结果
	 * 
	 * @param ids
	 *            :需要支付的ID,
	 * @param money
	 *            :需要支付的金额
	 * @param type
	 *            : 支付的方式
	 */
	public void pay(String ids, float money, int type) {
		this.ids = ids;
		this.money = money;
		this.type = type;

		// 微信不能是小数
		int money1 = (int) money;
		// The amount is truncated before scaling to cents: 12.75 becomes 12, giving wechatMoney
		// "1200".
		this.wechatMoney = (money1 * 100) + "";

		// Type 1 is Alipay, 2 WeChat and 3 account balance; any other value sends no request and
		// never calls the listener.
		if (type == 1) {
			doAliPay();
		} else if (type == 2) {
			doWeChat();
		} else if (type == 3) {
			doMyMoney();
		}
	}

	private void doAliPay() {
		requestPay("alipay");

	}

	/*
	 * 我的余额支付
	 */
	private void doMyMoney() {
		requestPay("money");
	}

	/*
	 * 微信支付
	 */
	private void doWeChat() {
		requestPay("wxpay");
	}

	/*
	 * 包含 支付宝， 微信 ， 余额
	 */
	private void requestPay(final String pay_code) {
		String url = Api.domain + "payment_order";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("order_id", ids);
		httpDatas.putParam("code", pay_code);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, context, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
			}

			@Override
			public int executeHttpResponse(String response) {
				// The parsed response is kept in a field because afterTask reads it after
				// executeHttpResponse returns.
				payInfos = JsonUtil.jsonToBean(response,
						PayInfos.class);
				// The server error value is shifted by one before it is compared with Api.SUCCESS.
				// A match maps to 2000, the only code afterTask treats as success; any other code
				// is returned as the shifted number, so retcode must parse as an int.
				String retcode = (payInfos.error + 1) + "";
				int resId;
				if (Api.SUCCESS.equals(retcode)) {
					resId = 2000;
				} else {
					resId = Integer.parseInt(retcode);
				}
				return resId;
			}

			@Override
			public void afterTask(int result) {
				switch (result) {
					case 2000 :
						alipay = payInfos.data;
						// Both branches read message.get(0), so the response must carry at least
						// one message.
						String msg = payInfos.message.get(0);
						// The SDK paths receive the data block, while balance payment is already
						// complete on the server response and reports success directly.
						if (pay_code.equals("alipay")) {
							isAlipay(alipay);
						} else if (pay_code.equals("wxpay")) {
							isWechat(alipay);
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
							if (payListener != null) {
								Log.e("++++++++", "MONEY");
								payListener.onFinish(true);
							}
						}
						break;
					default :
						Toast.makeText(context, payInfos.message.get(0),
								Toast.LENGTH_SHORT).show();
						break;
				}

			}
		});
	}

	/*
	 * 如果是支付宝支付执行的方法
	 */
	public void isAlipay(Alipay alipay) {
		String sign = alipay.sign;
		Log.e("++++++++", "sign = " + sign);
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = alipay.signstr + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay is synchronous, so it runs on a new thread. Its cast needs context to be an
		// Activity, and the result string goes back to mHandler under SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				System.out.println("获取支付结果==" + result);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/*
	 * 如果是微信支付执行的方法
	 */
	public void isWechat(Alipay info) {
		genPayReq(info);

	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Signs content with RSA through SignUtils, matching the type that getSignType names in the
	 * order string.
	 */
	public String sign(String content) {
		String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * Builds an order string in the same key="value" form that isAlipay sends, with values taken
	 * from alipay and the last three keys fixed; values are inserted unescaped.
	 */
	public String getOrderInfo(Alipay alipay) {

		// 合作者身份ID
		String orderInfo = "partner=" + "\"" + alipay.partner + "\"";

		// 卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + alipay.seller_id + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + alipay.out_trade_no + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + alipay.subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + alipay.body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + alipay.total_fee + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + alipay.notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		return orderInfo;
	}

	/**
	 * These are the what codes for mHandler messages; SDK_PAY_FLAG carries the Alipay result
	 * string in obj.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/*
	 * 发送支付请求
	 */
	private void sendPayReq(Alipay info) {
		// 注册到这个微信支付的接口
		msgApi.registerApp(info.appid);
		// registerApp is called with the same appid that was put into req, immediately before
		// sendReq.
		msgApi.sendReq(req);
	}

	/*
	 * 调用微信支付
	 */
	private void genPayReq(Alipay info) {

		// Copies the server's prepay fields into the shared req; timestamp is converted with
		// toString because PayReq takes a String.
		req.appId = info.appid;
		req.partnerId = info.partnerid;
		req.prepayId = info.prepayid;
		req.nonceStr = info.noncestr;
		req.packageValue = info.wxpackage;
		req.timeStamp = info.timestamp.toString();
		req.sign = info.sign;
		// 调用这个方法发起支付
		sendPayReq(info);
		// onFinish(true) fires right after the request is handed to WeChat, without waiting for
		// the WeChat payment result.
		if (payListener != null) {
			Log.e("++++++++", "isWXPAY");
			payListener.onFinish(true);
		}
	}

	/**
	 * 点击取消支付时的弹出的对话框
	 */
	class PayCancel implements Dialog.OnCancelListener {
		private Dialog dlg;

		public PayCancel(Dialog dlg) {
			this.dlg = dlg;
		}

		/**
		 * Cancelling dlg opens a confirm that cannot be cancelled: 否 shows dlg again, and 是
		 * reports onFinish(false) to the listener.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			new AlertDialog.Builder(context)
					.setCancelable(false)
					.setMessage("是否放弃本次付款？")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dlg.show();
						}
					})
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (payListener != null) {
								payListener.onFinish(false);
							}
						}
					}).show();
		}
	};

	/**
	 * 
	 * 支付后的回调接口函数
	 * 
	 */
	public interface OnPayListener {

		public void onFinish(boolean isSuccess);
	}

}
