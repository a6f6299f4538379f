package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Contact;
import pl.norvevia.next.mclient.Class.Person;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.R;

public class AccountPersonListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Person> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountPersonListAdapter(Context context, ArrayList<Person> listPerson, OnItemClickListener listener) {
        objects = listPerson;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Person item = objects.get(position);

        itemHolder.textViewPersonName.setText(item.Name);
        itemHolder.textViewPersonName.setTextColor(ChangeColor.Color1);

        if (item.Type != null && !item.Type.isEmpty()) {
            itemHolder.textViewPersonType.setText(item.Type);
            itemHolder.textViewPersonType.setVisibility(View.VISIBLE);
        } else
            itemHolder.textViewPersonType.setVisibility(View.GONE);

        // one row a contact; a phone number is underlined and calls the listener when tapped
        itemHolder.linearLayoutPersonContacts.removeAllViews();
        for (Contact contact : item.ContactList) {
            if (contact.Contact == null || contact.Contact.isEmpty())
                continue;

            TextView textViewContact = new TextView(mContext);
            textViewContact.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = CommonFunction.dpToPx(4, mContext);
            textViewContact.setPadding(0, padding, 0, padding);

            if (contact.Description != null && !contact.Description.isEmpty())
                textViewContact.setText(contact.Description + ": " + contact.Contact);
            else
                textViewContact.setText(contact.Contact);

            final String phone = phoneNumber(contact.Contact);
            if (phone != null) {
                textViewContact.setTextColor(ChangeColor.Color1);
                textViewContact.setPaintFlags(textViewContact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textViewContact.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        listener.onItemClick(phone);
                    }
                });
            }

            itemHolder.linearLayoutPersonContacts.addView(textViewContact,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemHolder.linearLayoutPersonContacts.setVisibility(
                itemHolder.linearLayoutPersonContacts.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The number to dial when the contact is a phone number (digits and a leading +), otherwise null
     */
    private static String phoneNumber(String contact) {
        String value = contact.trim();
        if (CommonFunction.isValidEmail(value) || !Patterns.PHONE.matcher(value).matches())
            return null;
        return value.replaceAll("[^0-9+]", "");
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewPersonName;
        private TextView textViewPersonType;
        private LinearLayout linearLayoutPersonContacts;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewPersonName = itemView.findViewById(R.id.textViewPersonName);
            textViewPersonType = itemView.findViewById(R.id.textViewPersonType);
            linearLayoutPersonContacts = itemView.findViewById(R.id.linearLayoutPersonContacts);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String phone);
    }
}
