/*
 * Shows and edits the signed-in user's profile: avatar, nickname, birthday, gender and ID.
 * initViews first fills the views from the cached session UserInfo, then fetches a fresh copy from
 * the server, saves it to the session and binds it again. onViewClicked opens the editor screens,
 * dialogs and image picker. Nickname and avatar results come back through onActivityResult, while
 * birthday and gender are sent straight from their dialog listeners. Text views change only after
 * their update call succeeds, but the avatar image is shown before the upload. Nickname and avatar
 * changes are also written into userInfo and saved to the session.
 */
package com.zenbelor.epin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseFragment;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.ImageLoader;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.AboutUsActivity;
import com.zenbelor.epin.activity.EditNickActivity;
import com.zenbelor.epin.activity.FeedBackActivity;
import com.zenbelor.epin.activity.SettingActivity;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.SexCommitInfo;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.EmptyCallback;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.StatusBarUtils;
import retrofit2.Call;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.status_bar)
    View statusBar;
    @BindView(R.id.tv_nick_show)
    TextView tvNickShow;
    @BindView(R.id.tv_id)
    TextView tvId;

    /**
     * Latest known profile, taken from the session or the server. While it is null, nickname and
     * avatar updates skip the session write.
     */
    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        StatusBarUtils.adjustViewForStatusBar(statusBar);
        // The cached copy is shown at once so the screen is filled while the server request runs.
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            this.userInfo = userInfo;
            bindUserInfo(userInfo);
        }
        // onFinish and onError are empty here, so a failed fetch leaves whatever the cached copy
        // showed.
        ApiManager.createService(MapApi.class).getUserInfo().enqueue(new ErrorHandlingCallback<UserInfo>() {
            @Override
            public void onFinish(Call<UserInfo> call, boolean isError) {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                MineFragment.this.userInfo = userInfo;
                UserSession.saveUserInfo(userInfo);
                bindUserInfo(userInfo);
            }

            @Override
            public void onError(int error, String errMsg) {

            }
        });
    }

    /**
     * Dereferences userInfo.profile and shows the birthday string exactly as received.
     */
    private void bindUserInfo(UserInfo userInfo) {
        ImageLoader.with(this).url(userInfo.profile.avatar)
                .circle()
                .placeholder(R.drawable.default_head)
                .into(ivIcon);
        tvBirth.setText(userInfo.profile.birthday);
        tvSex.setText(formatGender(userInfo.profile.gender));
        tvId.setText("ID:" + userInfo.username);
        tvNick.setText(userInfo.profile.nickname);
        tvNickShow.setText(userInfo.profile.nickname);

    }

    /**
     * Maps "male" and "female" to their display labels. Any other value, null included, gets the
     * third label.
     */
    private String formatGender(String gender) {
        if(TextUtils.equals(gender, "male")){
            return "男";
        } else if(TextUtils.equals(gender, "female")){
            return "女";
        } else {
            return "保密";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.lookDebug("onActivityResult!");
        // 1100 is the request code the nickname row passes to startActivityForResult. This branch
        // reads the "nick" extra returned by the edit screen.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK && data != null) {
            final String nick = data.getStringExtra("nick");
            // The text views and cache change only in onSuccess. On failure, onFinish shows a
            // toast and the old nickname stays.
            ApiManager.createService(MapApi.class).updateNickname(nick).enqueue(new EmptyCallback<ResponseBody>() {
                @Override
                public void onFinish(Call<ResponseBody> call, boolean isError) {
                    super.onFinish(call, isError);
                    if (isError) {
                        ToastUtils.showToast(activity, "修改失败");
                    }
                }

                @Override
                public void onSuccess(ResponseBody data) {
                    super.onSuccess(data);
                    tvNick.setText(nick);
                    tvNickShow.setText(nick);

                    if (userInfo != null) {
                        userInfo.profile.nickname = nick;
                        UserSession.saveUserInfo(userInfo);
                    }
                }
            });

        } else {
            // Any other result is handed to the image picker to extract picked images. A result
            // that fails isNotEmpty does nothing.
            ArrayList<ImageItem> result = ImagePicker.getResultList(requestCode, resultCode, data);
            if (UiUtils.isNotEmpty(result)) {
                // Only the first picked image is used.
                ImageItem image = result.get(0);
                final String path = image.getPath();
                // The picked file is shown right away, before the upload result is known. onError
                // only shows a toast.
                ImageLoader.with(this).url(path).into(ivIcon);
                DebugLog.lookDebug("image.getDisplayName():" + image.getDisplayName());
                // The file is sent as a multipart part named "avatar", with the image's display
                // name as the file name.
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpg"), new File(path));

// MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("avatar", image.getDisplayName(), requestFile);
                ApiManager.createService(MapApi.class).uploadAvatar(body).enqueue(new ErrorHandlingCallback<ResponseBody>() {
                    @Override
                    public void onFinish(Call<ResponseBody> call, boolean isError) {

                    }

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            // The reply body is parsed as JSON, and its "avatar" string replaces
                            // the cached avatar URL. Any exception is only printed.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            if(userInfo != null){
                                userInfo.profile.avatar = jsonObject.getString("avatar");
                                UserSession.saveUserInfo(userInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int error, String errMsg) {
                        ToastUtils.showToast(activity, "上传图片失败");
                    }
                });
            }
        }
    }

    @OnClick({R.id.ll_nick, R.id.ll_birth, R.id.ll_sex, R.id.ll_feedback, R.id.ll_contact, R.id.ll_setting, R.id.btn_change_avatar, R.id.btn_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_nick:
                // Passes the currently shown nickname to the editor, whose result returns under
                // request code 1100.
                startActivityForResult(new Intent(activity, EditNickActivity.class).putExtra("nick", tvNick.getText().toString()), 1100);
                break;
            case R.id.ll_birth:
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added. Year 1990, monthOfYear
                        // 6 and day 1 give "1990-07-01".
                        final String date = String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        ApiManager.createService(MapApi.class).updateBirthday(date).enqueue(new EmptyCallback<ResponseBody>(){
                            @Override
                            public void onFinish(Call<ResponseBody> call, boolean isError) {
                                super.onFinish(call, isError);
                                if (isError) {
                                    ToastUtils.showToast(activity, "修改失败");
                                }
                            }

                            @Override
                            public void onSuccess(ResponseBody data) {
                                super.onSuccess(data);
                                tvBirth.setText(date);
                            }
                        });
                    }
                }, 1990, 6, 1);
                dialog.show();
                break;
            case R.id.ll_sex:
                // Position 0 sends "male" and position 1 sends "female". On success, tvSex shows
                // the tapped label, items[which].
                final String[] items = new String[]{"男", "女"};
                new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String sex = "";
                        if(which == 0){
                            sex = "male";
                        } else if(which == 1){
                            sex = "female";
                        }
                        ApiManager.createService(MapApi.class).updateGender(new SexCommitInfo(sex)).enqueue(new EmptyCallback<ResponseBody>() {
                            @Override
                            public void onFinish(Call<ResponseBody> call, boolean isError) {
                                super.onFinish(call, isError);
                                if (isError) {
                                    ToastUtils.showToast(activity, "修改失败");
                                }
                            }

                            @Override
                            public void onSuccess(ResponseBody data) {
                                super.onSuccess(data);
                                tvSex.setText(items[which]);
                            }
                        });

                    }
                }).show();
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(activity, FeedBackActivity.class));
                break;
            case R.id.ll_contact:
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.ll_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            case R.id.btn_menu:
                // Opens the drawer only when the host activity is a MainActivity.
                if (getActivity() instanceof MainActivity) {
                    MainActivity main = (MainActivity) getActivity();
                    main.openDrawer();
                }
                break;
            case R.id.btn_change_avatar:
                // The picked image comes back through the final else branch of onActivityResult.
                ImagePicker.create().startFromFragment(this);
                break;
        }
    }
}
