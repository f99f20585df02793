/*
 * Shows an FAQ list that pairs questions with answers by index, one row per question. Both lists
 * are stored in static fields, so each new adapter replaces the lists every instance reads.
 */
package apps.prytex.io.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apps.prytex.io.R;

import java.util.List;

public class FaqsAdapter extends RecyclerView.Adapter<FaqsAdapter.FaqViewHolder> {


    private final Context mContext;
    public static List<String> questionList;
    public static List<String> ansList;

    public FaqsAdapter(Context context, List<String> questionList, List<String> ansList) {
        this.mContext = context;
        // Assigning the statics here means a later FaqsAdapter changes what an earlier one binds.
        FaqsAdapter.questionList = questionList;
        FaqsAdapter.ansList = ansList;
    }

    public class FaqViewHolder extends RecyclerView.ViewHolder {
        public final View mainView;
        public final TextView tvHeading, description;

        public FaqViewHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView;
            tvHeading = mainView.findViewById(R.id.tvHeading);
            description = mainView.findViewById(R.id.tvDetailAns);

        }
    }

    @NonNull
    @Override
    public FaqViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_list_item, parent, false);
        return new FaqViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FaqViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        String question = questionList.get(position);
        holder.tvHeading.setText(question);
        // The answer list must have at least as many entries as the question list, or this get
        // throws IndexOutOfBoundsException.
        String answer = ansList.get(position);
        holder.description.setText(answer);
    }

    @Override
    public int getItemCount() {
        // Only the question list sets the row count; extra answers beyond it are never shown.
        return questionList.size();
    }
}
