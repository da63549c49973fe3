// Stand-in for EasyFloat 1.x (com.lzf.easyfloat, not served by any registry here): only the
// members this app calls, written from its callers.
// An app float here is a view kept by tag and laid over the resumed activity (added to its decor
// view, tracked with ActivityLifecycleCallbacks from init), so it needs no overlay window. It is
// fixed where setGravity puts it: dragging, side snapping and edit-text focus are not provided
// (the app's float is not draggable).
package com.lzf.easyfloat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import java.util.HashMap;
import java.util.Map;

public class EasyFloat {

    private static final Map<String, AppFloat> floats = new HashMap<>();
    private static Activity resumedActivity;

    private EasyFloat() {
    }

    /**
     * Once per process, from Application.onCreate: starts following the resumed activity.
     */
    public static void init(Application application) {
        floats.clear();
        resumedActivity = null;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                for (AppFloat appFloat : floats.values()) {
                    appFloat.attach(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (AppFloat appFloat : floats.values()) {
                    if (appFloat.host == activity) {
                        appFloat.detach();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * @return the float's view, or null when no float has this tag
     */
    public static View getAppFloatView(String tag) {
        AppFloat appFloat = floats.get(tag);
        return appFloat == null ? null : appFloat.view;
    }

    public static void showAppFloat(String tag) {
        AppFloat appFloat = floats.get(tag);
        if (appFloat != null) {
            appFloat.setVisible(true);
        }
    }

    public static void hideAppFloat(String tag) {
        AppFloat appFloat = floats.get(tag);
        if (appFloat != null) {
            appFloat.setVisible(false);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private ShowPattern showPattern = ShowPattern.FOREGROUND;
        private SidePattern sidePattern = SidePattern.RESULT_HORIZONTAL;
        private String tag;
        private boolean dragEnable = true;
        private boolean hasEditText;
        private int gravity = Gravity.TOP | Gravity.LEFT;
        private int offsetX;
        private int offsetY;
        private Class<?>[] filter = new Class<?>[0];
        private OnFloatCallbacks callbacks;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder hasEditText(boolean hasEditText) {
            this.hasEditText = hasEditText;
            return this;
        }

        /**
         * @param gravity a Gravity value; with no vertical part the float sits at the top
         * @param offsetX pixels moved right from that place
         * @param offsetY pixels moved down from that place
         */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        /**
         * The float is not shown over these activities.
         */
        public Builder setFilter(Class<?>... activities) {
            this.filter = activities;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * Inflates the layout, keeps it under the tag and lays it over the resumed activity. A tag
         * already in use creates nothing.
         */
        public void show() {
            if (floats.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "the tag is already in use", null);
                }
                return;
            }
            View view = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            view.setTranslationX(offsetX);
            view.setTranslationY(offsetY);
            AppFloat appFloat = new AppFloat(view, gravity, filter, callbacks);
            floats.put(tag, appFloat);
            if (resumedActivity != null) {
                appFloat.attach(resumedActivity);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, view);
            }
        }
    }

    private static class AppFloat {
        final View view;
        final int gravity;
        final Class<?>[] filter;
        final OnFloatCallbacks callbacks;
        Activity host;

        AppFloat(View view, int gravity, Class<?>[] filter, OnFloatCallbacks callbacks) {
            this.view = view;
            this.gravity = gravity;
            this.filter = filter;
            this.callbacks = callbacks;
        }

        /**
         * Moves the view onto this activity's decor view, unless the activity is filtered out.
         */
        void attach(Activity activity) {
            if (host == activity) {
                return;
            }
            for (Class<?> c : filter) {
                if (c.isInstance(activity)) {
                    detach();
                    return;
                }
            }
            detach();
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            host = activity;
        }

        void detach() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            host = null;
        }

        void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (callbacks != null) {
                if (visible) {
                    callbacks.show(view);
                } else {
                    callbacks.hide(view);
                }
            }
        }
    }
}
