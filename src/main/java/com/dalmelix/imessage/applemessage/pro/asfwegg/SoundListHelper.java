/*
 * Builds the list of notification sounds: 26 raw resources followed by a Default entry. It marks
 * the one whose id is stored in AppPreferences and binds the list to lvSound through SoundAdapter.
 * A tap stores the tapped sound's id and moves the check mark to it. The context passed in must be
 * a MainActivity whose layout holds lvSound.
 */
package com.dalmelix.imessage.applemessage.pro.asfwegg;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelix.imessage.applemessage.pro.MainActivity;
import com.dalmelix.imessage.applemessage.pro.R;
import com.dalmelix.imessage.applemessage.pro.gregergefc.SoundAdapter;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppConstants;
import com.dalmelix.imessage.applemessage.pro.herhefff.AppPreferences;
import com.dalmelix.imessage.applemessage.pro.kyghjdhs.SoundItem;

import java.util.ArrayList;

class SoundListHelper implements AdapterView.OnItemClickListener {
    private Context context;
    private MainActivity activity;
    /**
     * Its order matches the ListView's positions, so onItemClick indexes it directly.
     */
    private ArrayList<SoundItem> arrSound;
    private SoundAdapter adapterSound;
    private AppPreferences shareController;

    SoundListHelper(Context context) {
        this.context = context;
        // The cast throws ClassCastException for any context that is not a MainActivity.
        activity = (MainActivity) context;
        shareController = AppPreferences.init(activity);
        initView();
    }

    private void initView() {
        arrSound = new ArrayList<>();
        arrSound.addAll(listRaw());
        // Default is appended after the 26 raw sounds, so it sits at position 26.
        arrSound.add(new SoundItem("Default", AppConstants.SOUND_DEFAULT, false, false));
        // -1 means no choice is stored, and then no row is checked. Only the first entry with a
        // matching id is marked.
        int idSound = shareController.getIdSound();
        if (idSound != -1) {
            for (SoundItem sound : arrSound) {
                if (sound.getId() == idSound) {
                    sound.setChoose(true);
                    break;
                }
            }
        }

        ListView lvSound = (ListView) activity.findViewById(R.id.lvSound);
        adapterSound = new SoundAdapter(context, R.layout.item_list_sound, arrSound);
        lvSound.setAdapter(adapterSound);
        lvSound.setOnItemClickListener(this);
        // A divider height of 0 removes the gaps between rows.
        lvSound.setDividerHeight(0);
    }

    /**
     * Each id is a raw resource id. That number is what gets stored as the chosen sound.
     */
    private ArrayList<SoundItem> listRaw() {
        ArrayList<SoundItem> arrSound = new ArrayList<>();
        arrSound.add(new SoundItem("bang bang", R.raw.bang_bang, false, false));
        arrSound.add(new SoundItem("bird", R.raw.bird, false, false));
        arrSound.add(new SoundItem("blut blut", R.raw.blut_blut, false, false));
        arrSound.add(new SoundItem("chic chic chic", R.raw.chic_chic_chic, false, false));
        arrSound.add(new SoundItem("crank", R.raw.crank, false, false));
        arrSound.add(new SoundItem("discreet tone", R.raw.discreet_tone, false, false));
        arrSound.add(new SoundItem("excelet tone", R.raw.excelet_tone, false, false));
        arrSound.add(new SoundItem("fiyya", R.raw.fiyya, false, false));
        arrSound.add(new SoundItem("fly fly", R.raw.fly_fly, false, false));
        arrSound.add(new SoundItem("ice cream", R.raw.ice_cream, false, false));
        arrSound.add(new SoundItem("imessage", R.raw.imessage, false, false));
        arrSound.add(new SoundItem("iphone new", R.raw.iphone_new, false, false));
        arrSound.add(new SoundItem("ken", R.raw.ken, false, false));
        arrSound.add(new SoundItem("message", R.raw.message, false, false));
        arrSound.add(new SoundItem("messenger", R.raw.messenger, false, false));
        arrSound.add(new SoundItem("number one", R.raw.number_one, false, false));
        arrSound.add(new SoundItem("old nokia", R.raw.old_nokia, false, false));
        arrSound.add(new SoundItem("one piece", R.raw.one_piece, false, false));
        arrSound.add(new SoundItem("ping ping", R.raw.ping_ping, false, false));
        arrSound.add(new SoundItem("pop pop", R.raw.pop_pop, false, false));
        arrSound.add(new SoundItem("ring", R.raw.ring, false, false));
        arrSound.add(new SoundItem("samsung tone", R.raw.samsung_tone, false, false));
        arrSound.add(new SoundItem("sound", R.raw.sound, false, false));
        arrSound.add(new SoundItem("spectrum iphone", R.raw.spectrum_iphone, false, false));
        arrSound.add(new SoundItem("text message", R.raw.text_message, false, false));
        arrSound.add(new SoundItem("windows", R.raw.windows, false, false));
        return arrSound;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is stored first, then every row is unchecked before the tapped one is checked, so
        // exactly one row shows as chosen. notifyDataSetChanged redraws the rows.
        shareController.putIdSound(arrSound.get(position).getId());
        for (SoundItem sound : arrSound) {
            sound.setChoose(false);
        }
        arrSound.get(position).setChoose(true);
        adapterSound.notifyDataSetChanged();
    }
}
