package home.widget;

import android.support.v4.app.Fragment;

public class SocialAroundFragment extends Fragment {
}
