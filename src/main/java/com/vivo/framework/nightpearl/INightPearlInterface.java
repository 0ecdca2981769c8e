/*
 * Defines a Binder contract with four view operations (add, remove, invalidate, update), each
 * keyed by an int type; add and update also carry an optional NightPearlRequest. Stub.asInterface
 * returns the local object when the binder lives in this process and otherwise wraps it in Proxy.
 * Proxy writes the arguments into a Parcel, and Stub.onTransact on the receiving side reads them
 * back in the same order and dispatches to the implementing subclass. A process-wide fallback
 * stored once through setDefaultImpl receives any call whose transaction the remote side did not
 * handle, and Default is a do-nothing implementation.
 */
package com.vivo.framework.nightpearl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.vivo.services.nightpearl.NightPearlRequest;

public interface INightPearlInterface extends IInterface {
	public void addView(int type, NightPearlRequest request) throws RemoteException;

	public void removeView(int type) throws RemoteException;

	public void invalidateView(int type) throws RemoteException;

	public void updateView(int type, NightPearlRequest request) throws RemoteException;

	public static abstract class Stub extends Binder implements INightPearlInterface {
		/**
		 * Every Proxy call writes this as its interface token and enforceInterface checks it on
		 * receipt, so both sides must use the identical string or the transaction is rejected.
		 */
		private static final String DESCRIPTOR = "com.vivo.framework.nightpearl.INightPearlInterface";
		/**
		 * Proxy sends these codes and onTransact switches on the same literal values 1 to 4, so
		 * renumbering only one side misroutes calls.
		 */
		static final int TRANSACTION_addView = 1;
		static final int TRANSACTION_removeView = 2;
		static final int TRANSACTION_invalidateView = 3;
		static final int TRANSACTION_updateView = 4;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
			// finds it for callers in the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static INightPearlInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A non-null local interface means the binder is in this process, so calls reach the
			// object directly with no parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof INightPearlInterface)) {
				return (INightPearlInterface) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Interface-descriptor query: it is answered by writing DESCRIPTOR to the reply, and
			// no arguments are read.
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
				data.enforceInterface(DESCRIPTOR);

				int addType = data.readInt();
				NightPearlRequest addRequest = null;
				// This flag mirrors Proxy: 0 means the request was null and nothing follows, and
				// any other value means a NightPearlRequest was parceled next.
				if (data.readInt() != 0) {
					addRequest = NightPearlRequest.CREATOR.createFromParcel(data);
				}
				addView(addType, addRequest);
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface(DESCRIPTOR);

				int removeType = data.readInt();
				removeView(removeType);
				reply.writeNoException();
				return true;
			case 3:
				data.enforceInterface(DESCRIPTOR);

				int invalidateType = data.readInt();
				invalidateView(invalidateType);
				reply.writeNoException();
				return true;
			case 4:
				data.enforceInterface(DESCRIPTOR);

				int updateType = data.readInt();
				NightPearlRequest updateRequest = null;
				if (data.readInt() != 0) {
					updateRequest = NightPearlRequest.CREATOR.createFromParcel(data);
				}
				updateView(updateType, updateRequest);
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements INightPearlInterface {
			/**
			 * Fallback shared by all Proxy instances and stored through setDefaultImpl.
			 */
			public static INightPearlInterface sDefaultImpl;
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return Stub.DESCRIPTOR;
			}

			public void addView(int layoutType, NightPearlRequest rq) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(layoutType);
					if (rq != null) {
						// Presence marker that onTransact reads before it decides whether to
						// unparcel the request.
						_data.writeInt(1);
						rq.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flag 0 makes this a two-way call that waits for the reply. A false result
					// means the remote did not handle the code, and then the default
					// implementation, if one is set, takes the call instead of the reply being
					// read.
					boolean _status = this.mRemote.transact(1, _data, _reply, 0);
					if ((!_status) && (Stub.getDefaultImpl() != null)) {
						Stub.getDefaultImpl().addView(layoutType, rq);
						return;
					}
					// Rethrows on this side any exception the remote recorded in the reply.
					_reply.readException();
				} finally {
					// Both parcels come from Parcel.obtain and are recycled in finally, including
					// when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeView(int layoutType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(layoutType);
					boolean _status = this.mRemote.transact(2, _data, _reply, 0);
					if ((!_status) && (Stub.getDefaultImpl() != null)) {
						Stub.getDefaultImpl().removeView(layoutType);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void invalidateView(int layoutType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(layoutType);
					boolean _status = this.mRemote.transact(3, _data, _reply, 0);
					if ((!_status) && (Stub.getDefaultImpl() != null)) {
						Stub.getDefaultImpl().invalidateView(layoutType);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void updateView(int layoutType, NightPearlRequest rq) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(Stub.DESCRIPTOR);
					_data.writeInt(layoutType);
					if (rq != null) {
						_data.writeInt(1);
						rq.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					boolean _status = this.mRemote.transact(4, _data, _reply, 0);
					if ((!_status) && (Stub.getDefaultImpl() != null)) {
						Stub.getDefaultImpl().updateView(layoutType, rq);
						return;
					}
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		public static boolean setDefaultImpl(INightPearlInterface impl) {
			// Throws once a non-null implementation is stored. A null argument stores nothing and
			// returns false, so it does not use up the single allowed assignment.
			if ((Proxy.sDefaultImpl != null) ) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if ((impl == null)) {
				return false;
			}
			Proxy.sDefaultImpl = impl;
			return true;
		}

		public static INightPearlInterface getDefaultImpl() {
			return Proxy.sDefaultImpl;
		}
	}

	class Default implements INightPearlInterface {

		@Override
		public void addView(int type, NightPearlRequest request) throws RemoteException {
			
		}

		@Override
		public void removeView(int type) throws RemoteException {
			
		}

		@Override
		public void invalidateView(int type) throws RemoteException {
			
		}

		@Override
		public void updateView(int type, NightPearlRequest request) throws RemoteException {
			
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
		
	}
}
