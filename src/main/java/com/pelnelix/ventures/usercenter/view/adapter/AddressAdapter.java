/*
 * Backs a RecyclerView of the member's addresses with a list of its own, which refreshData
 * replaces as a whole. Each bound row shows the receiver and the mobile, then the province, city,
 * district and details joined without separators. It also shows a default tag when is_default is
 * 1. The row's edit and delete buttons pass its bean to the listener set through setListener. The
 * adapter only reports these taps; the list changes only when refreshData is called again.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's addresses, each with its receiver, mobile, full address, the default mark, and an
 * edit and a delete action.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Callbacks for the two row actions; each receives the bean bound to the tapped row.
     */
    public interface OnItemSelectListener {
        void itemEdit(UserAddressList.UserAddressBean addressBean);

        void itemDelete(UserAddressList.UserAddressBean addressBean);
    }

    /**
     * refreshData copies the caller's items into this list, so later changes to the caller's list
     * do not show until the next refresh.
     */
    private final List<UserAddressList.UserAddressBean> dataList = new ArrayList<>();
    private OnItemSelectListener listener;

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null list clears the adapter to zero rows; notifyDataSetChanged redraws the whole list.
     */
    public void refreshData(List<UserAddressList.UserAddressBean> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        final UserAddressList.UserAddressBean bean = dataList.get(position);
        holder.name.setText(bean.getReal_name());
        holder.mobile.setText(bean.getMobile());
        // The parts are joined directly. For example, "A", "B", "C" and "12 Rd" give "ABC12 Rd".
        holder.detail.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetails());
        holder.isDefault.setVisibility(bean.getIs_default() == 1 ? View.VISIBLE : View.GONE);
        // The listeners are bound again on each bind, so a recycled row reports its current bean.
        // The null check allows binding before setListener has been called.
        holder.edit.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemEdit(bean);
            }
        });
        holder.delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.itemDelete(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView mobile;
        final TextView detail;
        final TextView isDefault;
        final TextView edit;
        final TextView delete;

        AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_address_name);
            mobile = itemView.findViewById(R.id.tv_address_mobile);
            detail = itemView.findViewById(R.id.tv_address_detail);
            isDefault = itemView.findViewById(R.id.tv_address_default);
            edit = itemView.findViewById(R.id.tv_address_edit);
            delete = itemView.findViewById(R.id.tv_address_delete);
        }
    }
}
