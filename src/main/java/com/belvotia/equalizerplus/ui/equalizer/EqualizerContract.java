/*
 * Pairs the equalizer view's callbacks with the presenter's requests; each preset request has a
 * View callback with a matching name for its result.
 */
package com.belvotia.equalizerplus.ui.equalizer;

import com.belvotia.equalizerplus.data.model.Equalizer;
import com.belvotia.equalizerplus.data.model.Preset;
import com.belvotia.equalizerplus.ui.base.IPresenter;

import java.util.ArrayList;
import java.util.List;

public interface EqualizerContract {
    interface View {
        void showLoading();

        void hideLoading();

        void handleError(Throwable throwable);

        void onEqualizersLoaded(List<Preset> equalizers);

        void onEqualizerSuccess(Equalizer equalizer);

        void onSaveEqualizerSuccess(Equalizer equalizer);

        void onSavePresetEqualizerSuccess(Preset equalizer);

        void onDeletePresetEqualizerSuccess(Preset equalizer);

        void onUpdatePresetEqualizerSuccess(Preset equalizer);
    }

    interface Presenter extends IPresenter {
        void loadEqualizers();

        void loadEqualizer(int songId);

        /**
         * The only request that returns its result directly instead of through a View callback.
         */
        ArrayList<String> loadReverberations();

        void savePresetEqualizer(Preset preset);

        void saveEqualizer(Equalizer equalizer);

        void deletePresetEqualizer(Preset preset);

        void updatePresetEqualizer(Preset preset);
    }
}
