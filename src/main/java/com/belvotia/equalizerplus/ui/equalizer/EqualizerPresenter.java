/*
 * Connects the equalizer screen to storage in two ways. Preset lists and preset create, delete and
 * rename go through AppRepository as Rx streams that run on the IO scheduler and report back on
 * the main thread. Each is wrapped in showLoading and hideLoading, and failures go to handleError.
 * The current equalizer settings skip the repository: saveEqualizer writes them to preferences as
 * a Gson JSON string, and loadEqualizer parses that string back, both synchronously. Every Rx
 * request shares mSubscriptions, and each one empties it before adding itself.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import android.text.TextUtils;

import com.belvotia.equalizerplus.MusicPlayerApplication;
import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.data.source.AppRepository;
import com.belvotia.equalizerplus.data.source.PreferenceManager;
import com.belvotia.equalizerplus.ui.base.BasePresenter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EqualizerPresenter extends BasePresenter<EqualizerContract.View>
        implements EqualizerContract.Presenter {

    /**
     * Source of the preset streams only; current settings live in preferences.
     */
    private AppRepository mRepository;

    public EqualizerPresenter(AppRepository appRepository, EqualizerContract.View view) {
        super(view);
        mRepository = appRepository;
    }

    @Override
    public void subscribe() {
        // Subscribing the presenter starts by fetching the preset list, which ends in
        // onEqualizersLoaded on the view.
        loadEqualizers();
    }

    /**
     * 加载预设均衡器效果
     */
    @Override
    public void loadEqualizers() {
        // Empties the shared mSubscriptions before adding this request, so afterwards it tracks
        // only the newest request; the save, delete and rename methods do the same.
        mSubscriptions.clear();
        // The repository query runs on the IO scheduler while every callback below is delivered on
        // the Android main thread, so the view can touch its widgets directly.
        Subscription subscription =
                mRepository.equalizers().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<Preset>>() {
                            @Override
                            public void onStart() {
                                // In RxJava 1 onStart runs synchronously on the thread that calls
                                // subscribe, not through observeOn, so the loading state is shown
                                // before any IO work begins.
                                mView.showLoading();
                            }

                            @Override
                            public void onCompleted() {
                                mView.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Loading is hidden before the error is handed over, since
                                // onCompleted is not called after an error and would otherwise
                                // never hide it.
                                mView.hideLoading();
                                mView.handleError(e);
                            }

                            @Override
                            public void onNext(List<Preset> equalizers) {
                                mView.onEqualizersLoaded(equalizers);
                            }
                        });

        mSubscriptions.add(subscription);
    }


    /**
     * 加载已保存的均衡器效果
     */
    @Override
    public void loadEqualizer(int songId) {
        // Reads back the JSON string that saveEqualizer wrote to preferences and reports the
        // result to the view synchronously on the calling thread.
        Gson gson = new Gson();
        String equalizer =
                PreferenceManager.getEqualizer(MusicPlayerApplication.getInstance());

        // TextUtils.isEmpty is true for both null and a zero-length string, so a device with
        // nothing saved gets a default-constructed Equalizer instead of a parse.
        if (TextUtils.isEmpty(equalizer)) {
            mView.onEqualizerSuccess(new Equalizer());
        } else {
            mView.onEqualizerSuccess(gson.fromJson(equalizer, Equalizer.class));
        }
    }

    /**
     * 加载混响效果预设值
     */
    @Override
    public ArrayList<String> loadReverberations() {
        // Builds a new list of seven reverb names on every call, in a fixed order starting with
        // None, so callers may modify the returned list without affecting later calls.
        ArrayList<String> presetList = new ArrayList<>();
        presetList.add("None");
        presetList.add("Large Hall");
        presetList.add("Large Room");
        presetList.add("Medium Hall");
        presetList.add("Medium Room");
        presetList.add("Small Room");
        presetList.add("Plate");
        return presetList;
    }

    /**
     * 保存自定义预设值
     */
    @Override
    public void savePresetEqualizer(Preset preset) {
        // Same pattern as loadEqualizers: clear mSubscriptions, create on the IO scheduler,
        // deliver on the main thread.
        mSubscriptions.clear();
        Subscription subscription =
                mRepository.create(preset).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Preset>() {
                            @Override
                            public void onStart() {
                                mView.showLoading();
                            }

                            @Override
                            public void onCompleted() {
                                mView.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.hideLoading();
                                mView.handleError(e);
                            }

                            @Override
                            public void onNext(Preset equalizer) {
                                mView.onSavePresetEqualizerSuccess(equalizer);
                            }
                        });

        mSubscriptions.add(subscription);
    }

    /**
     * 保存均衡器效果
     */
    @Override
    public void saveEqualizer(Equalizer equalizer) {
        // Unlike the preset methods this is synchronous: the settings are serialized with Gson,
        // written through PreferenceManager, and success is reported at once with the same object.
        // The written string is what loadEqualizer later parses.
        Gson gson = new Gson();
        PreferenceManager.saveEqualizer(MusicPlayerApplication.getInstance(), gson.toJson(equalizer));
        mView.onSaveEqualizerSuccess(equalizer);
    }

    @Override
    public void deletePresetEqualizer(Preset preset) {
        // Deletes on the IO scheduler in the same pattern; the view receives the emitted Preset so
        // it can remove that row.
        mSubscriptions.clear();
        Subscription subscription =
                mRepository.delete(preset).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Preset>() {
                            @Override
                            public void onStart() {
                                mView.showLoading();
                            }

                            @Override
                            public void onCompleted() {
                                mView.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.hideLoading();
                                mView.handleError(e);
                            }

                            @Override
                            public void onNext(Preset equalizer) {
                                mView.onDeletePresetEqualizerSuccess(equalizer);
                            }
                        });

        mSubscriptions.add(subscription);
    }

    /**
     * 重命名自定义模式
     */
    @Override
    public void updatePresetEqualizer(Preset preset) {
        // Sends the whole Preset to the repository's update stream with the same clear, schedule
        // and callback pattern; the fragment refreshes its selected row on success.
        mSubscriptions.clear();
        Subscription subscription =
                mRepository.update(preset).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Preset>() {
                            @Override
                            public void onStart() {
                                mView.showLoading();
                            }

                            @Override
                            public void onCompleted() {
                                mView.hideLoading();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mView.hideLoading();
                                mView.handleError(e);
                            }

                            @Override
                            public void onNext(Preset equalizer) {
                                mView.onUpdatePresetEqualizerSuccess(equalizer);
                            }
                        });

        mSubscriptions.add(subscription);
    }
}
