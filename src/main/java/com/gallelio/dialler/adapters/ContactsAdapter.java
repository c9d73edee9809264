/*
 * Binds a list of ContactBean items into RecyclerView rows that show an avatar, a name and a
 * number, and turns a tap on a row into a call request. onCreateViewHolder inflates a row and
 * caches its three child views in a holder. onBindViewHolder fills those views from the bean at
 * that position and stores the bean on the row as a tag. The click listener reads that tag back to
 * get the number to dial. When a row is tapped, the context given to the constructor is cast to
 * MakeCallInterface, so it must implement that interface. setItemList swaps the whole list and
 * redraws every row.
 */
package com.gallelio.dialler.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelio.dialler.R;
import com.gallelio.dialler.interfaces.MakeCallInterface;
import com.gallelio.dialler.utils.ContactBean;

import java.util.List;

/**
 * 联系人页面recycleview的适配器
 */

public class ContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ContactsAdapter";

    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so the list is never indexed.
     */
    private List<ContactBean> mItemList;

    public ContactsAdapter(Context context, List<ContactBean> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    /**
     * Caches the row's child views once at creation, so binding a recycled row does not search the
     * view tree again.
     */
    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mContactAvatarImageView;
        private final TextView mContactNameTextView;
        private final TextView mNumberTextView;

        public RecyclerItemViewHolder(View parent,
                                      ImageView contactAvatarImageView,
                                      TextView contactNameTextView,
                                      TextView numberTextView) {
            super(parent);
            mContactAvatarImageView = contactAvatarImageView;
            mContactNameTextView = contactNameTextView;
            mNumberTextView = numberTextView;
        }

        /**
         * Looks up the three child views by id in the inflated row; the row layout must contain
         * these ids, or the setters below would call methods on a null view.
         */
        public static RecyclerItemViewHolder newInstance(View parent) {
            ImageView contactAvatarImageView = parent.findViewById(R.id.contacts_avatar_iv);
            TextView contactNameTextView = parent.findViewById(R.id.contacts_name_tv);
            TextView numberTextView = parent.findViewById(R.id.contacts_number_tv);

            return new RecyclerItemViewHolder(parent, contactAvatarImageView, contactNameTextView, numberTextView);
        }

        /**
         * A null URI falls back to the default head drawable, so a recycled row never keeps the
         * previous contact's photo.
         */
        public void setContactAvatar(Uri contactAvatarUri) {
            if (contactAvatarUri != null) {
                mContactAvatarImageView.setImageURI(contactAvatarUri);
            } else {
                mContactAvatarImageView.setImageResource(R.drawable.ic_recent_calls_default_head);
            }
        }

        public void setContactName(CharSequence text) {
            mContactNameTextView.setText(text);
        }

        public void setNumber(CharSequence text) {
            mNumberTextView.setText(text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false stops the inflater from attaching the row to parent, because RecyclerView
        // attaches rows itself; parent is still needed to supply the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_contacts_item, parent, false);

        return RecyclerItemViewHolder.newInstance(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerItemViewHolder holder = (RecyclerItemViewHolder) viewHolder;

        ContactBean contactBean = mItemList.get(position);
        holder.setContactAvatar(contactBean.getPhotoUri());
        holder.setContactName(contactBean.getName());
        holder.setNumber(contactBean.getmTel());

        // The listener reads the bean from the row's tag when the row is clicked instead of
        // capturing it, so it always sees the bean most recently bound to this recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactBean contactBean = (ContactBean) holder.itemView.getTag(R.string.contact_bean_tag);
                if (contactBean != null) {
                    final String receiverNumber = contactBean.getmTel();
                    // Throws ClassCastException if the context does not implement
                    // MakeCallInterface.
                    MakeCallInterface makeCallInterface = (MakeCallInterface) mContext;
                    makeCallInterface.makeCallToNumber(receiverNumber);

                }
            }
        });

        // The key here must match the one read in onClick; with a different key the lookup returns
        // null and the tap does nothing.
        holder.itemView.setTag(R.string.contact_bean_tag, contactBean);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Replaces the list reference without copying it and refreshes all rows; passing null shows an
     * empty list.
     */
    public void setItemList(List<ContactBean> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }
}
