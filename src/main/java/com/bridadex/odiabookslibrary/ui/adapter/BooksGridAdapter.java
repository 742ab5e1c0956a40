/*
 * Supplies a grid with one cell per book, showing a cover thumbnail from Firebase Storage, the
 * book name, and a done marker when the book is among the downloaded PDFs. The downloaded list is
 * read once in the constructor, so a book downloaded later is not marked until a new adapter is
 * built. getView reuses recycled cells through a ViewHolder kept in each view's tag.
 */
package com.bridadex.odiabookslibrary.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class BooksGridAdapter extends BaseAdapter {

    /**
     * Public and replaced by the constructor argument. Code that changes it must call
     * notifyDataSetChanged for the grid to show the change.
     */
    public List<PDFBook> pdfBooks = new ArrayList<>();
    private FragmentActivity activity;
    private List<PDFBook> pdfBooksDownloaded = new ArrayList<>();

    public BooksGridAdapter(FragmentActivity activity, List<PDFBook> pdfBooks) {
        this.activity = activity;
        this.pdfBooks = pdfBooks;
        // A one-time snapshot; nothing else in this class refreshes it.
        this.pdfBooksDownloaded = CommonUtils.getPDFsFromStorageDir();
    }

    @Override
    public int getCount() {
        return pdfBooks.size();
    }

    @Override
    public Object getItem(int position) {
        return pdfBooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0. BaseAdapter's hasStableIds defaults to false, so the grid does
        // not rely on these IDs.
        return 0;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and cache the views only for a new cell; a recycled cell gets its holder back
        // from the tag.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.book_details_grid_item, parent, false);
            holder = new ViewHolder();

            holder.serviceBookImage = convertView.findViewById(R.id.serviceBookImage);
            holder.serviceBookName = convertView.findViewById(R.id.serviceBookName);
            holder.doneBack = convertView.findViewById(R.id.doneBack);
            holder.done = convertView.findViewById(R.id.done);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //Load the image into the imageView from Firebase storage, overriding its size to keep it small

        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        StorageReference downloadRef = storageReference.child("screenshot/" + pdfBooks.get(position).getImage_name());
        // override(400, 400) with centerCrop decodes the cover to a 400×400 crop, keeping
        // thumbnails small in memory.
        Glide.with(activity)
                .load(downloadRef)
                .centerCrop()
                .apply(new RequestOptions().override(400, 400))
                .placeholder(R.drawable.rotate_animation)
                .into(holder.serviceBookImage);

        holder.serviceBookName.setText(pdfBooks.get(position).getName());

        // contains compares with PDFBook.equals, so the match depends on how that class defines
        // equality.
        if (pdfBooksDownloaded.contains(pdfBooks.get(position))) {
            // Both branches set visibility explicitly, because a recycled cell keeps whatever
            // state its previous book left.
            holder.doneBack.setVisibility(View.VISIBLE);
            holder.done.setVisibility(View.VISIBLE);
        } else {
            holder.doneBack.setVisibility(View.GONE);
            holder.done.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView serviceBookImage;
        TextView serviceBookName;
        ImageView doneBack;
        ImageView done;

    }

}
