/*
 * Spinner adapter over two parallel string arrays. The closed spinner shows the key at a position,
 * the opened drop-down shows the object at the same position, and getItem returns the key.
 */
package de.rensavio.android.ddd.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class KeyValueAdapter extends ArrayAdapter<String>
{

    private int mTextViewResourceId;
    private int mResource;
    private String[] mKeys;
    private String[] mObjects;
    private LayoutInflater mInflater;

    /**
     * The count comes from the objects array handed to the superclass, so keys must be at least as
     * long as objects or getView and getItem throw for the extra positions.
     */
    public KeyValueAdapter(Context context, int resource, int textViewResourceId, String[] keys, String[] objects)
    {
	super(context, resource, textViewResourceId, objects);
	
	mResource = resource;
	mTextViewResourceId = textViewResourceId;
	mKeys = keys;
	mObjects = objects;
	mInflater = LayoutInflater.from(context);
    }

    @Override
    public String getItem(int position)
    {
	return mKeys[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	// A fresh view is inflated on every call and the passed convertView is ignored. The layout's
	// root must be a TextView or the cast fails.
	convertView = mInflater.inflate(mTextViewResourceId, parent, false);
	TextView text = (TextView)convertView;
	text.setText(mKeys[position]);
	return text;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
	convertView = mInflater.inflate(mResource, parent, false);
	TextView text = (TextView)convertView;
	text.setText(mObjects[position]);
	return text;
    }

}
