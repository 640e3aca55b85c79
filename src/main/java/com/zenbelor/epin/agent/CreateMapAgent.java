/*
 * Runs a full-screen panel added to the activity's root. The constructor builds it and loads
 * templates, showDetails switches it to edit mode, and setCoverUrl and the template rows change
 * the cover. Two fields carry the cover: coverUrl is the one sent, and localCover is a picked file
 * that save first compresses and uploads before its URL replaces coverUrl. On success the map list
 * is told to refresh, and then the screen either opens the new map or closes the panel and
 * reloads.
 */
package com.zenbelor.epin.agent;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdaria.imagepicker.ImagePicker;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.PersonalityMapDetails;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.MapTemplate;
import com.zenbelor.epin.common.PicResult;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * Panel over the map screen that creates a map (POST /pms/) or, after showDetails, edits one
 * (PATCH /pms/{id}/): title, description, public flag and cover (a template's or a picked image,
 * uploaded on save).
 */
public class CreateMapAgent extends BaseAgent {
    private PersonalityMapActivity activity;
    private View panel;
    private EditText etTitle;
    private EditText etContent;
    private CompoundButton cbPublic;
    private ImageView ivCover;
    /**
     * The map being edited; null in create mode.
     */
    private PersonalityMapDetails details;
    /**
     * The remote cover sent with the map, set from the loaded map, a template or an upload result.
     */
    private String coverUrl;
    /**
     * A picked image not uploaded yet.
     */
    private String localCover;

    public CreateMapAgent(final PersonalityMapActivity activity) {
        this.activity = activity;
        panel = View.inflate(activity, R.layout.layout_create_map, null);
        // The panel fills the root and, being added last, covers the map until close removes it.
        activity.root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ((TextView) panel.findViewById(R.id.tv_title)).setText("创建地图");
        etTitle = (EditText) panel.findViewById(R.id.et_title);
        etContent = (EditText) panel.findViewById(R.id.et_content);
        cbPublic = (CompoundButton) panel.findViewById(R.id.cb_public);
        ivCover = (ImageView) panel.findViewById(R.id.iv_cover);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_back:
                        close();
                        break;
                    case R.id.btn_save:
                        save();
                        break;
                    case R.id.iv_cover:
                        // The result reaches PersonalityMapActivity.onActivityResult, which calls setCoverUrl.
                        ImagePicker.create().start(activity);
                        break;
                }
            }
        };
        panel.findViewById(R.id.btn_back).setOnClickListener(listener);
        panel.findViewById(R.id.btn_save).setOnClickListener(listener);
        ivCover.setOnClickListener(listener);
        // Templates load once in the background while the panel is already on screen.
        loadTemplates();
    }

    public void showDetails(PersonalityMapDetails details) {
        // A non-null details makes submit patch this map and makes close remove only the panel.
        this.details = details;
        ((TextView) panel.findViewById(R.id.tv_title)).setText("编辑地图");
        etTitle.setText(details.title);
        etContent.setText(details.des);
        cbPublic.setChecked(details.is_public);
        coverUrl = details.cover;
        showCover(coverUrl);
    }

    public void setCoverUrl(String path) {
        // coverUrl is kept until save uploads this file and swaps in the returned URL.
        localCover = path;
        showCover(path);
    }

    private void showCover(String path) {
        // An empty or null path leaves whatever the image view already shows.
        if (!TextUtils.isEmpty(path)) {
            Glide.with(activity).load(path).into(ivCover);
        }
    }

    private void loadTemplates() {
        ApiManager.createService(MapApi.class).getCommonTemplates().enqueue(new SimpleCallback<List<MapTemplate>>() {
            // Nothing is shown on failure; the templates bar is made visible only after a
            // non-empty list arrives.
            @Override
            public void onResult(Call<List<MapTemplate>> call, ApiError error) {
            }

            @Override
            public void onSuccess(List<MapTemplate> templates) {
                if (UiUtils.isEmpty(templates)) {
                    return;
                }
                panel.findViewById(R.id.templates_bar).setVisibility(View.VISIBLE);
                LinearLayout llTemplates = (LinearLayout) panel.findViewById(R.id.ll_templates);
                for (final MapTemplate template : templates) {
                    TextView tv = new TextView(activity);
                    tv.setText(template.title);
                    tv.setPadding(24, 16, 24, 16);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Choosing a template discards any picked local image, so save will
                            // not upload it.
                            coverUrl = template.cover;
                            localCover = null;
                            showCover(coverUrl);
                        }
                    });
                    llTemplates.addView(tv);
                }
            }
        });
    }

    private void save() {
        final String title = etTitle.getText().toString().trim();
        // The title is trimmed first, so a title of only spaces is refused and nothing is sent.
        if (title.isEmpty()) {
            ToastUtils.showToast(activity, "标题不可为空");
            return;
        }
        LoadingDialog.builder().disableCancel().show(activity);
        // Without a new local image, the current coverUrl, possibly null, is sent as it is.
        if (localCover == null) {
            submit(title);
            return;
        }
        final String source = localCover;
        // compressImage writes into the cache directory and may hand back the source path itself,
        // which the callback checks before deleting.
        final String compressed = ImageUtils.compressImage(source, activity.getCacheDir().getPath(), 720, 1280);
        UiUtils.uploadImages(Collections.singletonList(compressed), new SimpleCallback<ArrayList<PicResult>>() {
            @Override
            public void onResult(Call<ArrayList<PicResult>> call, ApiError error) {
                // Only a separate compressed copy is deleted, never the picked file itself.
                if (!compressed.equals(source)) {
                    new File(compressed).delete();
                }
                // On failure localCover stays set, so the next save compresses and uploads it
                // again.
                if (error != null) {
                    LoadingDialog.dismissDefault();
                    UiUtils.showError(activity, error);
                }
            }

            @Override
            public void onSuccess(ArrayList<PicResult> pics) {
                // The first result's image URL becomes the cover; clearing localCover keeps a
                // later save from uploading the same file again.
                coverUrl = pics.get(0).image;
                localCover = null;
                submit(title);
            }
        });
    }

    private void submit(String title) {
        // An edit sends a copy of the loaded map so untouched fields keep their values.
        PersonalityMapDetails body = details == null ? new PersonalityMapDetails()
                : JsonUtils.fromJson(PersonalityMapDetails.class, JsonUtils.toJson(details));
        // The copy goes out with points and owner cleared and the form's values written over it,
        // so details itself is never modified.
        body.points = null;
        body.owner = null;
        body.title = title;
        body.des = etContent.getText().toString();
        body.cover = coverUrl;
        body.is_public = cbPublic.isChecked();
        MapApi api = ApiManager.createService(MapApi.class);
        // A null details means create mode, so createMap posts a new map; otherwise
        // updateMapDetails patches the map with details.id.
        Call<PersonalityMapDetails> call = details == null ? api.createMap(body) : api.updateMapDetails(details.id, body);
        call.enqueue(new SimpleCallback<PersonalityMapDetails>() {
            @Override
            public void onResult(Call<PersonalityMapDetails> call, ApiError error) {
                LoadingDialog.dismissDefault();
                UiUtils.showError(activity, error);
            }

            @Override
            public void onSuccess(PersonalityMapDetails result) {
                // Other lists are told to refresh before this screen changes, in both modes.
                LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                if (details == null) {
                    // The new map opens by its id on a fresh screen, and this creation screen
                    // ends.
                    PersonalityMapActivity.startWithMapId(activity, String.valueOf(result.id));
                    activity.finish();
                } else {
                    close();
                    activity.reloadMap();
                }
            }
        });
    }

    /**
     * Create mode has no map to fall back to, so closing leaves the screen.
     */
    private void close() {
        UiUtils.hideKeyboard(activity);
        if (details == null) {
            activity.finish();
            return;
        }
        activity.root.removeView(panel);
        // Unregistering stops the activity from forwarding lifecycle calls to a panel that is
        // gone.
        activity.removeLifecycleListener(this);
        // Cleared only while the activity still points at this agent, so a newer agent that
        // replaced it stays in place.
        if (activity.createMapAgent == this) {
            activity.createMapAgent = null;
        }
    }
}
