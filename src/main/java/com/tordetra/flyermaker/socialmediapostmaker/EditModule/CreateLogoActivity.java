package com.tordetra.flyermaker.socialmediapostmaker.EditModule;

import com.tordetra.flyermaker.socialmediapostmaker.EditModule.fragments.LogoLayersFragment;
import com.tordetra.flyermaker.socialmediapostmaker.R;

/**
 * The portrait editor (templates whose width is not larger than their height, and user frames of
 * such a ratio): the same editor, with the layers panel of LogoLayersFragment.
 */
public class CreateLogoActivity extends CreateCoverActivityLand {

    @Override
    protected void addLayersFragment() {
        layersFragment = new LogoLayersFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.lay_container, layersFragment, "fragment").commit();
    }
}
