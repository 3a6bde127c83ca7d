/*
 * Serializes an HA resource flag and a list of rehearsal IP addresses in socket order: a short
 * flag, a short count, then count StructIpAddr records. nRehearsalIpCount drives write, read,
 * sizeof and compare, so it must match the vector's contents. setHAIPs keeps the count and the
 * vector in step.
 */
package struct.rehearsal;

import java.io.IOException;
import java.util.Vector;

import network.PRCCSocket;
import network.SocketInput;
import network.SocketOutput;
import network.SocketSerializable;

import struct.StructIpAddr;

public class DataRehearsalAppAndIP implements SocketSerializable{

	private short bUseCnnhaRes;			//bIsUseHAResAndIP			1
	private short nRehearsalIpCount;	//应急切换用的的IP地址数量	2
	private Vector<StructIpAddr> m_cnnHaIps;		// PREHEARSALIP		3
	
	/**************************************
	 *	short bUseCnnhaRes;								1
	 *	short nRehearsalIpCount;						2
	 *	StructIpAddr pRehearsalIp[nRehearsalIpCount];   3
	 *
 **************************************/
	public DataRehearsalAppAndIP(){}

	public void write_object(PRCCSocket sock, SocketOutput out , Object Tag) throws Exception {
		out.writeShort(bUseCnnhaRes);
		out.writeShort(nRehearsalIpCount);
		// Writing requires m_cnnHaIps to hold at least nRehearsalIpCount addresses.
		for (int i=0; i<nRehearsalIpCount; i++){
			m_cnnHaIps.elementAt(i).write_object(sock, out, Tag);
		}
	}
	
	public void read_object(PRCCSocket sock, SocketInput in , Object Tag) throws Exception {
		bUseCnnhaRes		= in.readShort();
		nRehearsalIpCount	= in.readShort();
		// A short read from the stream can be negative. It is rejected before the vector is
		// allocated, because a negative capacity would make the Vector constructor throw.
		if (nRehearsalIpCount < 0){
			throw new IOException("Invalid rehearsal IP count: " + nRehearsalIpCount);
		}
		m_cnnHaIps = new Vector<StructIpAddr>(nRehearsalIpCount);
		for (int i=0; i<nRehearsalIpCount; i++){
			StructIpAddr resIP = new StructIpAddr();
			resIP.read_object(sock, in, Tag);
			m_cnnHaIps.add(resIP);
		}
	}

	@Override
	public int sizeof(PRCCSocket sock) {
		int vecSize = 0;
		for(int i = 0; i < nRehearsalIpCount; i++){
			vecSize += m_cnnHaIps.elementAt(i).sizeof(sock);
		}
		// Two 2-byte shorts plus each address's own size; two addresses of n bytes each give 4 +
		// 2n.
		return 2 + 2 + vecSize;
	}
	
	public void setbUseCnnhaRes(boolean useCnnhaRes){
		if (useCnnhaRes){
			bUseCnnhaRes = 1;
		} else
			bUseCnnhaRes = 0;
	}
	
	public boolean isCnnHaResUsed(){
		return (bUseCnnhaRes != 0);
	}
	
	/**
	 * A null or empty input only sets the count to 0 and leaves any earlier vector in place.
	 * Otherwise the size is cast to short and the vector is shallow-cloned, so later changes to
	 * the caller's vector do not alter this object's list.
	 */
	public void setHAIPs(Vector<StructIpAddr> vecResIP){
		if (null == vecResIP
				|| vecResIP.size() == 0)
		{
			nRehearsalIpCount = 0;
		}
		else
		{
			nRehearsalIpCount = (short) vecResIP.size();
			m_cnnHaIps = (Vector<StructIpAddr>) vecResIP.clone();
		}
	}

	public short getbUseCnnhaRes() {
		return bUseCnnhaRes;
	}

	public short getnRehearsalIpCount() {
		return nRehearsalIpCount;
	}

	public Vector<StructIpAddr> getHAIPs() {
		return m_cnnHaIps;
	}
	
	/**
	 * Requires the same flag and count, and every local address must be contained in the other
	 * list by equals. Address order therefore does not matter.
	 */
	public boolean compare(SocketSerializable struct1) {
		if (null==struct1 || (!(struct1 instanceof DataRehearsalAppAndIP)))
			return false;
		else{
			DataRehearsalAppAndIP aObject = (DataRehearsalAppAndIP)struct1;
			if(bUseCnnhaRes != aObject.bUseCnnhaRes
					|| nRehearsalIpCount != aObject.nRehearsalIpCount)
			{
				return false;
			}
			for (int i = 0; i < nRehearsalIpCount; i++)
			{
				if (false == aObject.m_cnnHaIps.contains(m_cnnHaIps.get(i)))
				{
					return false;
				}
			}
		}
		return true;
	}
}
