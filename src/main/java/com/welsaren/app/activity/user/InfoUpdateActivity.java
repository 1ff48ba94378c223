/*
 * Lets the signed-in user edit their profile and avatar, then saves both to the server. initFrame
 * fills the form from the stored login bean. Each coded choice (sex, type, area and so on) is kept
 * in a String field, while its EditText shows the label looked up in a DaoManager map; the pickers
 * in onClick replace that code. A new avatar goes from the camera or gallery through the crop
 * activity into avatarBitmap via onActivityResult. Saving uploads that avatar first (request tag
 * 2), and its success re-runs the save click to post the profile fields (tag 1); that success
 * stores the returned user and closes the screen.
 */
package com.welsaren.app.activity.user;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_BitmapUtils;
import com.dalvinor.android.utils.GB_DateUtils;
import com.dalvinor.android.utils.GB_DeviceUtils;
import com.dalvinor.android.utils.GB_FileUtils;
import com.dalvinor.android.utils.GB_NetWorkUtils;
import com.dalvinor.android.utils.GB_ProgressUtils;
import com.dalvinor.android.utils.GB_StringUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.welsaren.app.R;
import com.welsaren.app.activity.BaseActivity;
import com.welsaren.app.entity.UserLoginBean;
import com.welsaren.app.listener.DataListener;
import com.welsaren.app.listener.NavListener;
import com.welsaren.app.listener.SpinnerListener;
import com.welsaren.app.manager.ActivityManager;
import com.welsaren.app.manager.DaoManager;
import com.welsaren.app.manager.UIManager;
import com.welsaren.app.manager.UrlManager;
import com.welsaren.app.options.Key;
import com.welsaren.app.utils.NavUtils;
import com.welsaren.app.utils.ResponseUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InfoUpdateActivity extends BaseActivity implements
		GB_OnNetWorkListener, View.OnClickListener, NavListener {

	/**
	 * Cropped avatar waiting for upload, kept without the round mask the ImageView shows. Null
	 * means there is no new picture, so save posts only the profile fields. It is cleared once the
	 * upload (tag 2) succeeds and kept after a failure, so the next save tries it again.
	 */
	private Bitmap avatarBitmap;

	private ImageView avatar;

	private EditText nameEdit;

	private EditText sexEdit;

	private EditText heightEdit;

	private EditText weightEdit;

	private EditText professionEdit;

	private EditText typeEdit;

	private EditText areaEdit;

	private EditText cityEdit;

	private EditText countyEdit;

	private EditText bloodsugarEmptyEdit;

	private EditText bloodsugarDinnerEdit;

	private EditText complicationEdit;

	private EditText confirmedDateEdit;

	private EditText birthdayEdit;

	/**
	 * These hold the coded values sent to the server, not the labels in the EditTexts: each picker
	 * stores the chosen map key here. initFrame seeds them from the login bean, so untouched
	 * fields are re-sent with their stored codes.
	 */
	private String sex;

	private String height;

	private String weight;

	private String profession;

	private String type;

	private String area;

	private String city;

	private String county;

	private String complication;

	/**
	 * confirmedDate and birthday hold yyyy-MM-dd text. ymd2TimeData writes that form and
	 * timeData2Desc and timeData2TimeMillis parse it, so all three must agree on the pattern.
	 */
	private String confirmedDate;

	private String birthday;

	/**
	 * The camera is told to write its full shot here, and onActivityResult passes this file on to
	 * the crop step.
	 */
	private final String sdcardTempFilePath = GB_FileUtils.getDalviNorTempPath() + "/tmp_mnying.png";

	/**
	 * Shared by two steps: the crop activity writes its result here, and the save path rewrites
	 * the same file from avatarBitmap before uploading it.
	 */
	private final String sdcardResultFilePath = GB_FileUtils.getDalviNorTempPath() + "/tmp_result_mnying.png";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No null check on data here: the camera was started with EXTRA_OUTPUT, so the shot is
		// read from sdcardTempFilePath and not from the returned intent. A cancelled camera
		// crops nothing.
		if (requestCode == Key.REQUEST_TAKE_PHOTO_CODE && resultCode == RESULT_OK) {
			Uri uri = Uri.fromFile(new File(sdcardTempFilePath));
			startPhotoZoom(uri, 150);
		} else if (data != null) {
			// A gallery pick returns its content URI in the intent, which goes straight to the
			// crop step at 150 px square.
			if (requestCode == Key.REQUEST_GALLERY_CODE) {
				startPhotoZoom(data.getData(), 150);
			} else if (requestCode == Key.REQUEST_CUT_CODE) {
				// The cropped image is read from sdcardResultFilePath, where startPhotoZoom asked
				// the cropper to write; the extras are only checked for null before that read.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap bitmap = GB_FileUtils.getBitmapFromPath(sdcardResultFilePath);
					if (bitmap != null) {
						int scale = 0;
						int maxScale = 500;
						if (bitmap.getWidth() > bitmap.getHeight()) {
							if (bitmap.getWidth() > maxScale) {
								scale = maxScale / bitmap.getWidth();
							}
						} else {
							if (bitmap.getHeight() > maxScale) {
								scale = maxScale / bitmap.getHeight();
							}
						}
						if (scale != 0) {
							bitmap = GB_BitmapUtils.getScaleBitmap(bitmap, scale);
						}
						// The radius is half the width, so the square crop shows as a circle;
						// avatarBitmap keeps the unrounded bitmap, which is what gets uploaded.
						Bitmap bitmap2Round = GB_BitmapUtils.bitmap2Round(
								bitmap, bitmap.getWidth() * 0.5f);
						avatar.setImageBitmap(bitmap2Round);
						avatarBitmap = bitmap;
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFrame();
	}

	/**
	 * Binds the views and fills the form from DaoManager.userLoginInfo(). Each coded field is
	 * shown by looking its bean code up in the matching DaoManager map. Maps delivered through
	 * DataListener fill their EditText when onDataSuccess runs, while the height and weight maps
	 * are read directly.
	 */
	private void initFrame() {

		setContentView(R.layout.activity_user_info_update);

		NavUtils.setTitle(getString(R.string.title_user_info_update), Color.WHITE,
				getResources().getColor(R.color.app_main_color), this);
		NavUtils.setLeftBtn(R.drawable.icon_back_white, this, this);

		nameEdit = (EditText) findViewById(R.id.edit_name);

		sexEdit = (EditText) findViewById(R.id.hint_sex);
		heightEdit = (EditText) findViewById(R.id.hint_h);
		weightEdit = (EditText) findViewById(R.id.hint_w);

		professionEdit = (EditText) findViewById(R.id.hint_profession);
		typeEdit = (EditText) findViewById(R.id.hint_type);

		areaEdit = (EditText) findViewById(R.id.hint_area);
		cityEdit = (EditText) findViewById(R.id.hint_city);
		countyEdit = (EditText) findViewById(R.id.hint_county);

		bloodsugarEmptyEdit = (EditText) findViewById(R.id.edit_bloodsugar_empty);
		bloodsugarDinnerEdit = (EditText) findViewById(R.id.edit_bloodsugar_dinner);
		complicationEdit = (EditText) findViewById(R.id.hint_complication);
		confirmedDateEdit = (EditText) findViewById(R.id.hint_confirmed_d);
		birthdayEdit = (EditText) findViewById(R.id.hint_birthday);

		// Each picker field gets this activity as its click listener, and onClick opens the
		// matching chooser by view id.
		sexEdit.setOnClickListener(this);
		heightEdit.setOnClickListener(this);
		weightEdit.setOnClickListener(this);
		professionEdit.setOnClickListener(this);
		typeEdit.setOnClickListener(this);
		areaEdit.setOnClickListener(this);
		cityEdit.setOnClickListener(this);
		countyEdit.setOnClickListener(this);
		complicationEdit.setOnClickListener(this);
		confirmedDateEdit.setOnClickListener(this);
		birthdayEdit.setOnClickListener(this);

		final UserLoginBean bean = DaoManager.getInstance().userLoginInfo();
		nameEdit.setText(bean.getName());

		DaoManager.getInstance().sexData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				sexEdit.setText(data.get(bean.getSex()));
			}
		}, true);

		heightEdit.setText(DaoManager.getInstance().heightData().get(bean.getHeight()));
		weightEdit.setText(DaoManager.getInstance().weightData().get(bean.getWeight()));

		DaoManager.getInstance().professionData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				professionEdit.setText(data.get(bean.getProfession()));
			}
		}, true);

		DaoManager.getInstance().typeData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				typeEdit.setText(data.get(bean.getType()));
			}
		}, true);

		DaoManager.getInstance().areaData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				areaEdit.setText(data.get(bean.getProvince()));
			}
		}, true);

		// City labels are looked up in the child list of the bean's province code, the same parent
		// key the city picker later reads from area.
		DaoManager.getInstance().otherAreaData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				cityEdit.setText(data.get(bean.getCity()));
			}
		}, true, bean.getProvince());

		bloodsugarEmptyEdit.setText(bean.getBloodsugar_empty());
		bloodsugarDinnerEdit.setText(bean.getBloodsugar_dinner());

		DaoManager.getInstance().complicationData(new DataListener() {

			@Override
			public void onDataSuccess(Map<String, String> data) {
				complicationEdit.setText(data.get(bean.getComplication()));
			}
		}, true);

		// A blank stored date leaves the field empty; the format resource is only applied to a
		// date that is present.
		if (GB_StringUtils.isNotBlank(bean.getConfirmed_date())) {
			confirmedDateEdit.setText(timeData2Desc(bean.getConfirmed_date(),
					R.string.text_user_info_update_confirmed_date_format));
		}
		if (GB_StringUtils.isNotBlank(bean.getBirthday())) {
			birthdayEdit.setText(timeData2Desc(bean.getBirthday(),
					R.string.text_user_info_update_birthday_format));
		}

		sex = bean.getSex();
		height = bean.getHeight();
		weight = bean.getWeight();
		profession = bean.getProfession();
		type = bean.getType();
		area = bean.getProvince();
		city = bean.getCity();
		// County is taken from the bean until one is picked.
		county = bean.getCounty();
		complication = bean.getComplication();
		confirmedDate = bean.getConfirmed_date();
		birthday = bean.getBirthday();

		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.layout).setOnClickListener(this);

		avatar = (ImageView) findViewById(R.id.avatar);

		// A blank userpic falls back to the bundled drawable for the user's sex, stretched to 60
		// dp square and rounded with a 30 dp radius, which is half the side and so a full circle.
		if (GB_StringUtils.isBlank(DaoManager.getInstance().userLoginInfo().getUserpic())) {
			int avatarResid = R.drawable.icon_default_user_male;
			if (!DaoManager.getInstance().userLoginInfo().isMale()) {
				avatarResid = R.drawable.icon_default_user_female;
				avatar.setImageResource(R.drawable.icon_default_user_female);
			}
			Bitmap bitmap = GB_BitmapUtils.bitmapFromDrawable(getResources().getDrawable(avatarResid));
			bitmap = GB_BitmapUtils.bitmap2full(bitmap, GB_DeviceUtils.dp2px(this, 60),
					GB_DeviceUtils.dp2px(this, 60));
			bitmap = GB_BitmapUtils.bitmap2Round(bitmap, GB_DeviceUtils.dp2px(this, 30));
			avatar.setImageBitmap(bitmap);
		} else {
			// Otherwise the picture is fetched from its server URL; when it arrives it is rounded
			// at half its width and handed back to the loader for the avatar view.
			GB_NetWorkUtils.loadImage(
					UrlManager.getInstance().imageUrl(
							DaoManager.getInstance().userLoginInfo().getUserpic()), avatar,
					GB_ImageCacheType.GB_ImageCacheTypeAll,
					new GB_OnLoadImageListener() {

						@Override
						public void GB_loadImageDidNull(Object container, int tag) {

						}

						@Override
						public void GB_loadImageDidFinish(Bitmap bitmap, Object container, int position) {
							GB_NetWorkUtils.useBitmap(GB_BitmapUtils.bitmap2Round(bitmap, bitmap.getWidth() * 0.5f),
									container);
						}
					});
		}
		avatar.setOnClickListener(this);

	}

	/**
	 * Hides the keyboard for the three fields that are typed into freely; called when the
	 * background layout is tapped.
	 */
	private void resignFirstResponder() {
		GB_ToolUtils.resignFirstResponder(this, nameEdit);
		GB_ToolUtils.resignFirstResponder(this, bloodsugarEmptyEdit);
		GB_ToolUtils.resignFirstResponder(this, bloodsugarDinnerEdit);
	}

	/**
	 * One handler for every clickable view, dispatched by id through separate if blocks. The save
	 * branch checks the required fields in the order name, sex, type, area, city, county, alerts
	 * on the first blank one and returns. With no network it does nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout) {
			resignFirstResponder();
		}
		if (v.getId() == R.id.btn_save) {
			if (GB_StringUtils.isBlank(nameEdit.getText().toString())) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_name_null));
				return;
			}
			if (GB_StringUtils.isBlank(sex)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_sex_null));
				return;
			}
			if (GB_StringUtils.isBlank(type)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_type_null));
				return;
			}
			if (GB_StringUtils.isBlank(area)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_area_null));
				return;
			}
			if (GB_StringUtils.isBlank(city)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_city_null));
				return;
			}
			if (GB_StringUtils.isBlank(county)) {
				GB_AlertUtils.alertMsgInContext(getString(R.string.alert_user_info_county_null));
				return;
			}
			// A dialog that is already showing is left as it is, so only one appears; both request
			// callbacks dismiss it.
			if (GB_NetWorkUtils.checkNetWork()) {
				if (!GB_ProgressUtils.getIntance().isShowing()) GB_ProgressUtils.getIntance().showProgressDialog(
						null, getString(R.string.progress_user_info_update_save), this);
				// Every request carries userid and token. The avatar upload sends only these plus
				// the file; the profile fields go out on the later tag 1 request.
				final List<NameValuePair> arr = UrlManager.getInstance().getArr();
				arr.add(new BasicNameValuePair("userid", DaoManager.getInstance().userLoginInfo()
						.getUserid()));
				arr.add(new BasicNameValuePair("token", DaoManager.getInstance().userLoginToken()));
				if (GB_ToolUtils.isNotBlank(avatarBitmap)) {
					// The Handler is created here on the UI thread, so handleMessage runs there
					// and starts the multipart request only after the worker thread has written
					// the file.
					final Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {
							Map<String, GB_File> imageParams = new HashMap<String, GB_File>();
							imageParams.put("picture", new GB_File((File) msg.obj));
							GB_NetWorkUtils.startMultipartPostAsyncRequest(
									UrlManager.getInstance().memberHeadpic(), "UTF-8", arr,
									imageParams, "image/png", 2, InfoUpdateActivity.this);
						}

					};
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The old file is deleted first so writeBitmapToPath starts a fresh
							// PNG; f names that same path and is passed on as the upload part.
							File f = new File(sdcardResultFilePath);
							if (f.exists()) {
								f.delete();
							}
							GB_FileUtils.writeBitmapToPath(avatarBitmap, sdcardResultFilePath);
							Message msg = new Message();
							msg.obj = f;
							handler.sendMessage(msg);
						}

					}).start();
				} else {
					// Required fields are always sent; the optional ones below are added only when
					// non-blank, so a blank optional field is left out of the request entirely.
					arr.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
					arr.add(new BasicNameValuePair("sex", sex));
					arr.add(new BasicNameValuePair("province", area));
					arr.add(new BasicNameValuePair("city", city));
					arr.add(new BasicNameValuePair("county", county));
					arr.add(new BasicNameValuePair("type", type));
					if (GB_StringUtils.isNotBlank(height)) arr.add(new BasicNameValuePair("height",
							height));
					if (GB_StringUtils.isNotBlank(profession)) arr.add(new BasicNameValuePair(
							"profession", profession));
					if (GB_StringUtils.isNotBlank(weight)) arr.add(new BasicNameValuePair("weight",
							weight));
					if (GB_StringUtils.isNotBlank(bloodsugarEmptyEdit.getText().toString())) arr
							.add(new BasicNameValuePair("bloodsugar_empty", bloodsugarEmptyEdit
									.getText().toString()));
					if (GB_StringUtils.isNotBlank(bloodsugarDinnerEdit.getText().toString())) arr
							.add(new BasicNameValuePair("bloodsugar_dinner", bloodsugarDinnerEdit
									.getText().toString()));
					if (GB_StringUtils.isNotBlank(complication)) arr.add(new BasicNameValuePair(
							"complication", complication));
					if (GB_StringUtils.isNotBlank(confirmedDate)) arr.add(new BasicNameValuePair(
							"confirmed_date", confirmedDate));
					if (GB_StringUtils.isNotBlank(birthday)) arr.add(new BasicNameValuePair(
							"birthday", birthday));
					// Tag 1 marks the profile request; GB_requestDidSuccess closes the screen when
					// it succeeds.
					GB_NetWorkUtils.startPostAsyncRequest(UrlManager.getInstance().memberInfo(),
							arr, 1, this);
				}
			}
		}
		// Each picker opens startSingleChoice with the current code preselected and the
		// code-to-label map; onItemSelected writes the chosen key into the matching field, which
		// the next save sends.
		if (v.getId() == R.id.hint_sex) {
			DaoManager.getInstance().sexData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(sexEdit, sex, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									sex = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, false);
		}
		// Weight and height maps are read synchronously, so these choosers open without a
		// DataListener.
		if (v.getId() == R.id.hint_w) {
			UIManager.getInstance().startSingleChoice(weightEdit, weight,
					DaoManager.getInstance().weightData(), new SpinnerListener() {

						@Override
						public void onItemSelected(String value) {
							weight = value;
						}
					}, this);
		}
		if (v.getId() == R.id.hint_h) {
			UIManager.getInstance().startSingleChoice(heightEdit, height,
					DaoManager.getInstance().heightData(), new SpinnerListener() {

						@Override
						public void onItemSelected(String value) {
							height = value;
						}
					}, this);
		}
		if (v.getId() == R.id.hint_profession) {
			DaoManager.getInstance().professionData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(professionEdit, profession, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									profession = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, false);
		}
		if (v.getId() == R.id.hint_type) {
			DaoManager.getInstance().typeData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(typeEdit, type, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									type = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, false);
		}
		if (v.getId() == R.id.hint_area) {
			DaoManager.getInstance().areaData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(areaEdit, area, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									area = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, false);
		}
		// Cities are listed under whatever province code area holds at the moment of the tap.
		if (v.getId() == R.id.hint_city) {
			DaoManager.getInstance().otherAreaData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(cityEdit, city, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									city = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, true, area);
		}
		if (v.getId() == R.id.hint_county) {
			// Counties are listed for the currently picked city code in city.
			DaoManager.getInstance().otherAreaData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(countyEdit, county, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									county = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, true, city);
		}
		if (v.getId() == R.id.hint_complication) {
			DaoManager.getInstance().complicationData(new DataListener() {

				@Override
				public void onDataSuccess(Map<String, String> data) {
					UIManager.getInstance().startSingleChoice(complicationEdit, complication, data,
							new SpinnerListener() {

								@Override
								public void onItemSelected(String value) {
									complication = value;
								}
							}, InfoUpdateActivity.this);
				}
			}, false);
		}
		// The dialog opens on the stored date. Calendar.MONTH is zero-based, as DatePickerDialog
		// expects; onDateSet stores both the display text and the yyyy-MM-dd code.
		if (v.getId() == R.id.hint_confirmed_d) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.setTimeInMillis(timeData2TimeMillis(confirmedDate));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
					confirmedDateEdit.setText(ymd2Desc(selectedYear, selectedMonth, selectedDay,
							R.string.text_user_info_update_confirmed_date_format));
					confirmedDate = ymd2TimeData(selectedYear, selectedMonth, selectedDay) + "";
				}
			}, year, month, day).show();
		}
		// Same flow as the confirmed date, applied to birthday and its own format resource.
		if (v.getId() == R.id.hint_birthday) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.setTimeInMillis(timeData2TimeMillis(birthday));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
					birthdayEdit.setText(ymd2Desc(selectedYear, selectedMonth, selectedDay,
							R.string.text_user_info_update_birthday_format));
					birthday = ymd2TimeData(selectedYear, selectedMonth, selectedDay) + "";
				}
			}, year, month, day).show();
		}
		// Offers the camera (index 0) or the gallery (index 1); both come back through
		// onActivityResult under their own request codes.
		if (v.getId() == R.id.avatar) {
			String[] arrayDianPing = new String[] {
					getString(R.string.text_user_info_update_camera),
					getString(R.string.text_user_info_update_album) };
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.dialog_titile_user_info_update_avatar))
					.setItems(arrayDianPing, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								Intent cameraintent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								cameraintent
										.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(sdcardTempFilePath)));
								startActivityForResult(cameraintent, Key.REQUEST_TAKE_PHOTO_CODE);
							} else if (which == 1) {
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, Key.REQUEST_GALLERY_CODE);
							}
						}

					}).setNegativeButton("取消", null).create();
			alertDialog.show();
		}
	}

	/**
	 * Turns DatePicker values into the stored yyyy-MM-dd form. m is zero-based, so it is raised by
	 * one and both month and day are zero-padded: m = 2 and d = 5 give "03" and "05", so the year
	 * followed by "0305" is parsed as yyyyMMdd and reformatted with dashes.
	 */
	private String ymd2TimeData(int y, int m, int d) {
		int month = m + 1;
		return GB_DateUtils.getStringByFormat("yyyy-MM-dd", GB_DateUtils.getTimeMillisByFormat(
				"yyyyMMdd", y + "" + (month > 9 ? month : ("0" + month))
						+ (d > 9 ? d : ("0" + d))));
	}

	/**
	 * Fills the same format resource that timeData2Desc uses, with the year, padded month and
	 * padded day as its three arguments, so picked dates and loaded dates display alike.
	 */
	private String ymd2Desc(int y, int m, int d, int formatId) {
		int month = m + 1;
		return getString(formatId, y + "", month > 9 ? (month + "") : ("0" + month), (d > 9 ? d
				: ("0" + d)) + "");
	}

	/**
	 * Builds a date pattern by filling the format resource with "yyyy", "MM" and "dd", then
	 * formats the parsed stored date with that pattern.
	 */
	private String timeData2Desc(String timeData, int formatId) {
		return GB_DateUtils.getStringByFormat(getString(formatId, "yyyy", "MM", "dd"),
				GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd", timeData));
	}

	private long timeData2TimeMillis(String timeData) {
		return GB_DateUtils.getTimeMillisByFormat("yyyy-MM-dd", timeData);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Sends the URI to the system crop action. When size is not -1 the crop is fixed to 1:1
		// with size px output. The result is written to sdcardResultFilePath and returns under
		// REQUEST_CUT_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		if (size != -1) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			// outputX outputY 是裁剪图片宽高
			intent.putExtra("outputX", size);
			intent.putExtra("outputY", size);
		}
		intent.putExtra("output", Uri.fromFile(new File(sdcardResultFilePath)));
		startActivityForResult(intent, Key.REQUEST_CUT_CODE);
	}

	/**
	 * Only the progress dialog is dismissed; avatarBitmap and the form stay as they are, so
	 * tapping save again repeats the whole sequence.
	 */
	@Override
	public void GB_requestDidFailed(int tag) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
	}

	/**
	 * If ResponseUtils.checkStr returns false, neither tag branch runs and the screen stays open.
	 */
	@Override
	public void GB_requestDidSuccess(GB_Response rep, int tag) {
		GB_ProgressUtils.getIntance().dismissProgressDialog();
		if (ResponseUtils.checkStr(rep.getResultStr(), this)) {
			if (tag == 1) {
				// The returned data replaces the stored login user, and RESULT_OK is set before
				// the screen is popped.
				DaoManager.getInstance().userLogin(ResponseUtils.getData(rep.getResultStr()));
				setResult(RESULT_OK);
				ActivityManager.getInstance().popActivity();
			}
			if (tag == 2) {
				// Clearing avatarBitmap before re-running the save click makes that pass take the
				// profile-fields branch instead of uploading again.
				avatarBitmap = null;
				onClick(findViewById(R.id.btn_save));
			}
		}
	}

	/**
	 * Back leaves without saving and without setting a result.
	 */
	@Override
	public void onClickLeft() {
		ActivityManager.getInstance().popActivity();
	}

	/**
	 * No right nav button is set up in initFrame, so there is nothing to handle.
	 */
	@Override
	public void onClickRight() {

	}

}
