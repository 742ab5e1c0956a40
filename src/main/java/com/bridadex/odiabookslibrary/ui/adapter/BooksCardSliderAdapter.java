/*
 * Feeds a card slider with one card per book, showing its cover from Firebase Storage, its title,
 * author and year, and a button that opens ReadBookDialog. The book list is kept by reference, so
 * callers who change it must notify the adapter themselves. The host activity supplies both the
 * Glide scope and the fragment manager for the dialog.
 */
package com.bridadex.odiabookslibrary.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bridadex.odiabookslibrary.R;
import com.bridadex.odiabookslibrary.models.PDFBook;
import com.bridadex.odiabookslibrary.ui.dialogs.ReadBookDialog;
import com.bridadex.odiabookslibrary.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.github.islamkhsh.CardSliderAdapter;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.List;

public class BooksCardSliderAdapter extends CardSliderAdapter<BooksCardSliderAdapter.BooksViewHolder> {

    /**
     * Held as passed in, not copied.
     */
    private List<PDFBook> books;
    private FragmentActivity activity;

    public BooksCardSliderAdapter(List<PDFBook> books, FragmentActivity activity) {
        this.books = books;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public BooksViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.book_card_page, parent, false);
        return new BooksViewHolder(view);
    }

    @Override
    public void bindVH(BooksViewHolder holder, int position) {
        //Load image into imageView
        StorageReference storageReference = FirebaseStorage.getInstance().getReference();
        // Covers are stored as screenshot/<image_name>; the placeholder shows until Glide finishes
        // loading.
        StorageReference downloadRef = storageReference.child("screenshot/" + books.get(position).getImage_name());
        Glide.with(activity)
                .load(downloadRef)
                .placeholder(R.drawable.rotate_animation)
                .into(holder.bookPoster);

        holder.bookTitle.setText(books.get(position).getName());
        // The wordBy resource is joined to the author with no added separator, so any spacing must
        // be in the resource. String.concat throws if the author is null.
        holder.bookAuthor.setText(activity.getString(R.string.wordBy).concat(books.get(position).getAuthor()));
        holder.bookYear.setText(books.get(position).getYear());
        // The click lambda uses the position captured at bind time.
        holder.readBook.setOnClickListener((v) -> {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Removing any fragment already tagged "dialog" in the same transaction keeps a
            // repeated tap from stacking two dialogs; show(ft, "dialog") commits that transaction.
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // The dialog receives whatever CommonUtils.getBookFromStorageDir returns for this
            // book.
            ReadBookDialog dialog = ReadBookDialog.newInstance(CommonUtils.getBookFromStorageDir(books.get(position)));
            dialog.show(ft, "dialog");
        });
    }

    /**
     * Looks up each card's views once per inflated layout so rebinding does no findViewById calls.
     */
    static class BooksViewHolder extends RecyclerView.ViewHolder {
        ImageView bookPoster;
        TextView bookTitle, bookAuthor, bookYear;
        Button readBook;

        public BooksViewHolder(View itemView) {
            super(itemView);
            bookPoster = itemView.findViewById(R.id.bookPoster);
            bookTitle = itemView.findViewById(R.id.bookTitle);
            bookAuthor = itemView.findViewById(R.id.bookAuthor);
            bookYear = itemView.findViewById(R.id.bookYear);
            readBook = itemView.findViewById(R.id.readBook);
        }
    }

}
