/*
 * Stand-in for the Smartpush SDK's device information (not served here): the alias the push
 * service registered this device under, as the registration broadcast carries it.
 */
package br.com.smartpush;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartpushDeviceInfo implements Parcelable {

    public String alias;

    public SmartpushDeviceInfo() {
    }

    protected SmartpushDeviceInfo(Parcel in) {
        alias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alias);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmartpushDeviceInfo> CREATOR = new Creator<SmartpushDeviceInfo>() {
        @Override
        public SmartpushDeviceInfo createFromParcel(Parcel in) {
            return new SmartpushDeviceInfo(in);
        }

        @Override
        public SmartpushDeviceInfo[] newArray(int size) {
            return new SmartpushDeviceInfo[size];
        }
    };
}
