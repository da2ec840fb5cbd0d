/*
 * Fills a flow layout with tag chips built from Tag objects and reports clicks on them through a
 * single listener. Each chip is inflated from a layout, stores its Tag through setTag and uses
 * this view as its click handler, so onClick reads the Tag back and passes it on. Plain tags pick
 * one of two backgrounds; subscription tags use another layout, record their list index on the Tag
 * and show a check image by subscription state. Adding never clears earlier chips; removeAllTag
 * does that.
 */
package cn.miletec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miletec.main.R;
import cn.miletec.mode.Tag;

import java.util.List;

public class TagListView extends FlowLayout implements View.OnClickListener {

    private OnTagClickListener mOnTagClickListener;

    public TagListView(Context context) {
        super(context);
    }

    public TagListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TagListView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Same as addTags(tags, false), so the chips get the hot-tag background.
     */
    public void addTags(List<Tag> tags) {
        inflateTagView(tags, false);
    }

    /**
     * @param tags
     * @param isWhitebg true=白底蓝框背景 false=热门标签背景
     */
    public void addTags(List<Tag> tags, boolean isWhitebg) {
        inflateTagView(tags, isWhitebg);
    }

    public void addSubscibeTags(List<Tag> tags) {
        inflateSubscibeTagView(tags);
    }

    public void removeAllTag() {
        removeAllViews();
    }

    public void addChildView(Tag tag, boolean isWhitebg) {
        // Inflated without a parent, so the layout_ attributes on the item's root are not applied
        // as layout params when addView adds it.
        View v = View.inflate(getContext(), R.layout.hot_label_item_layout, null);
        TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
        if (isWhitebg) {
            tv_tag.setBackgroundResource(R.drawable.bg_white_blue_border);
        } else {
            tv_tag.setBackgroundResource(R.drawable.button_hot_table);
        }
        // Appending an empty string turns a null label into the text "null" instead of throwing.
        tv_tag.setText(tag.getLabelName() + "");
        v.setTag(tag);
        v.setOnClickListener(this);
        addView(v);
    }

    private void inflateTagView(List<Tag> tags, boolean isWhitebg) {
        if (tags != null && tags.size() > 0) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                Tag tag = tags.get(i);
                addChildView(tag, isWhitebg);
            }
        }
    }

    private void inflateSubscibeTagView(List<Tag> tags) {
        if (tags != null && tags.size() > 0) {
            int size = tags.size();
            for (int i = 0; i < size; i++) {
                Tag tag = tags.get(i);
                // The index counts within this call's list, so it restarts at 0 on each call even
                // though chips from earlier calls remain.
                tag.setTagPosition(i);
                View v = View.inflate(getContext(), R.layout.subscibe_tag_layout, null);
                TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
                tv_tag.setText(tag.getLabelName() + "");
                final ImageView iv_selectTag = (ImageView) v.findViewById(R.id.iv_selectTag);
                //是否订阅
                if (tag.isSubscibe()) {
                    iv_selectTag.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the check image's space, so a chip's width does not depend
                    // on its subscription state.
                    iv_selectTag.setVisibility(View.INVISIBLE);
                }
                v.setTag(tag);
                v.setOnClickListener(this);
                addView(v);
            }
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks made before a listener is set are ignored.
        if (this.mOnTagClickListener != null) {
            Tag tag = (Tag) v.getTag();
            mOnTagClickListener.onTagClick(tag);
        }
    }

    public static interface OnTagClickListener {
        void onTagClick(Tag tag);
    }
}
